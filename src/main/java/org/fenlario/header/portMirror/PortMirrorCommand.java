package org.fenlario.header.portMirror;

/**
 * The side of a session that a backend call acts on.
 */
public enum PortMirrorCommand {
    APPLY_TO_SRC,
    APPLY_TO_DST
}
