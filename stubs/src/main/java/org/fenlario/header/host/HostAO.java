// Stand-in for the management node: the columns of a host row.
package org.fenlario.header.host;

import javax.persistence.MappedSuperclass;

import org.fenlario.header.vo.ResourceVO;

@MappedSuperclass
public class HostAO extends ResourceVO {
    private String name;
    private String clusterUuid;
    private String managementIp;
    private String hypervisorType;
    // "Connected" or "Disconnected".
    private String status;

    public String getName() {
        return name;
    }

    public String getClusterUuid() {
        return clusterUuid;
    }

    public String getManagementIp() {
        return managementIp;
    }

    public String getHypervisorType() {
        return hypervisorType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
