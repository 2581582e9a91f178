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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClusterUuid() {
        return clusterUuid;
    }

    public void setClusterUuid(String clusterUuid) {
        this.clusterUuid = clusterUuid;
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public String getHypervisorType() {
        return hypervisorType;
    }

    public void setHypervisorType(String hypervisorType) {
        this.hypervisorType = hypervisorType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
