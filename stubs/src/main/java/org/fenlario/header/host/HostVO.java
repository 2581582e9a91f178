// Stand-in for the management node: a host row.
package org.fenlario.header.host;

import javax.persistence.Entity;

@Entity
public class HostVO extends HostAO {
}
