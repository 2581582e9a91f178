package org.fenlario.header.portMirror;

/**
 * The traffic of the source nic that a session mirrors.
 */
public enum SessionType {
    Ingress,
    Egress,
    Bidirectional
}
