// Stand-in for the management node: the view of a used IP.
package org.fenlario.header.network.l3;

public class UsedIpInventory {
    private String uuid;
    private String ipRangeUuid;
    private String l3NetworkUuid;
    private String ip;

    public static UsedIpInventory valueOf(UsedIpVO vo) {
        UsedIpInventory inv = new UsedIpInventory();
        inv.uuid = vo.getUuid();
        inv.ipRangeUuid = vo.getIpRangeUuid();
        inv.l3NetworkUuid = vo.getL3NetworkUuid();
        inv.ip = vo.getIp();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIp() {
        return ip;
    }
}
