/*
 * Read-only snapshot of a host's tunnel ip on a mirror network, copied field by field from
 * MirrorNetworkUsedIpVO. The matching used ip is nested as its own inventory.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.network.l3.UsedIpInventory;

public class MirrorNetworkUsedIpInventory {
    private String uuid;
    private String hostUuid;
    private String clusterUuid;
    private String l3NetworkUuid;
    private String description;
    private UsedIpInventory usedIpInventory;

    public static MirrorNetworkUsedIpInventory valueOf(MirrorNetworkUsedIpVO vo) {
        MirrorNetworkUsedIpInventory inv = new MirrorNetworkUsedIpInventory();
        inv.uuid = vo.getUuid();
        inv.hostUuid = vo.getHostUuid();
        inv.clusterUuid = vo.getClusterUuid();
        inv.l3NetworkUuid = vo.getL3NetworkUuid();
        inv.description = vo.getDescription();
        // The joined UsedIpVO can be absent, because the VO's mapping ignores a missing row. In
        // that case the nested inventory is null and no lookup fails.
        inv.usedIpInventory = vo.getUsedIp() == null ? null : UsedIpInventory.valueOf(vo.getUsedIp());
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public UsedIpInventory getUsedIpInventory() {
        return usedIpInventory;
    }
}
