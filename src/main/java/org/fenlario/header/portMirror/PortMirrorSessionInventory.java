/*
 * Snapshot of a mirror session built from PortMirrorSessionVO. Enum fields are turned into their
 * names, so replies carry plain strings. The collection overload maps each VO through the
 * single-VO factory.
 */
package org.fenlario.header.portMirror;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class PortMirrorSessionInventory {
    private String uuid;
    private String name;
    private String description;
    private String portMirrorUuid;
    private String srcEndPoint;
    private String dstEndPoint;
    private String type;
    private String status;
    private Long internalId;

    public static PortMirrorSessionInventory valueOf(PortMirrorSessionVO vo) {
        PortMirrorSessionInventory inv = new PortMirrorSessionInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.description = vo.getDescription();
        inv.portMirrorUuid = vo.getPortMirrorUuid();
        inv.srcEndPoint = vo.getSrcEndPoint();
        inv.dstEndPoint = vo.getDstEndPoint();
        // The type must be set, because its toString runs without a guard. A missing status only
        // maps to null on the next line.
        inv.type = vo.getType().toString();
        inv.status = vo.getStatus() == null ? null : vo.getStatus().toString();
        // The VO keeps the internal id as a primitive long and it is boxed here, so an inventory
        // built from a VO never has a null id.
        inv.internalId = vo.getInternalId();
        return inv;
    }

    /**
     * Converts each VO in iteration order into a new list; an empty collection gives an empty
     * list.
     */
    public static List<PortMirrorSessionInventory> valueOf(Collection<PortMirrorSessionVO> vos) {
        return vos.stream().map(PortMirrorSessionInventory::valueOf).collect(Collectors.toList());
    }

    public String getUuid() {
        return uuid;
    }

    public String getPortMirrorUuid() {
        return portMirrorUuid;
    }

    public String getSrcEndPoint() {
        return srcEndPoint;
    }

    public String getDstEndPoint() {
        return dstEndPoint;
    }

    public Long getInternalId() {
        return internalId;
    }
}
