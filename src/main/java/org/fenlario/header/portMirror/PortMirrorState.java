/*
 * Admin state of a port mirror, stored by name in PortMirrorVO and reported as that name in its
 * inventory.
 */
package org.fenlario.header.portMirror;

public enum PortMirrorState {
    Enabled,
    Disabled
}
