// Stand-in for the management node: the view of an IP range.
package org.fenlario.header.network.l3;

public class IpRangeInventory {
    private String uuid;
    private String name;
    private String l3NetworkUuid;
    private String startIp;
    private String endIp;

    public static IpRangeInventory valueOf(IpRangeVO vo) {
        IpRangeInventory inv = new IpRangeInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.l3NetworkUuid = vo.getL3NetworkUuid();
        inv.startIp = vo.getStartIp();
        inv.endIp = vo.getEndIp();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }
}
