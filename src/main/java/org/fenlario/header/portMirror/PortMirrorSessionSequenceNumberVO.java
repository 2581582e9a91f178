package org.fenlario.header.portMirror;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Each row hands out one internal id of a session.
 */
@Entity
public class PortMirrorSessionSequenceNumberVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
}
