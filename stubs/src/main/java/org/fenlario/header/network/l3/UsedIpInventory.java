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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIpRangeUuid() {
        return ipRangeUuid;
    }

    public void setIpRangeUuid(String ipRangeUuid) {
        this.ipRangeUuid = ipRangeUuid;
    }

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public void setL3NetworkUuid(String l3NetworkUuid) {
        this.l3NetworkUuid = l3NetworkUuid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
