/*
 * Snapshot of a port mirror built from PortMirrorVO for API replies and for the deletion cascade,
 * which reads only its uuid.
 */
package org.fenlario.header.portMirror;

public class PortMirrorInventory {
    private String uuid;
    private String name;
    private String description;
    private String state;
    private String mirrorNetworkUuid;

    public static PortMirrorInventory valueOf(PortMirrorVO vo) {
        PortMirrorInventory inv = new PortMirrorInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.description = vo.getDescription();
        // The state is turned into its enum name, Enabled or Disabled; a VO with a null state
        // throws NullPointerException here.
        inv.state = vo.getState().toString();
        inv.mirrorNetworkUuid = vo.getMirrorNetworkUuid();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }
}
