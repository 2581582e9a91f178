/*
 * Whether a session is active; PortMirrorSessionVO may also hold no status at all.
 */
package org.fenlario.header.portMirror;

public enum SessionStatus {
    Active,
    Inactive
}
