// Stand-in for the management node: the view of a host handed to extensions.
package org.fenlario.header.host;

public class HostInventory {
    private String uuid;
    private String name;
    private String clusterUuid;
    private String managementIp;
    private String hypervisorType;
    private String status;

    public static HostInventory valueOf(HostVO vo) {
        HostInventory inv = new HostInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.clusterUuid = vo.getClusterUuid();
        inv.managementIp = vo.getManagementIp();
        inv.hypervisorType = vo.getHypervisorType();
        inv.status = vo.getStatus();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }
}
