// Stand-in for the management node: a VM row.
package org.fenlario.header.vm;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.fenlario.header.vo.ResourceVO;

@Entity
public class VmInstanceVO extends ResourceVO {
    private String name;
    private String type;
    private String hypervisorType;
    @Enumerated(EnumType.STRING)
    private VmInstanceState state;
    private String hostUuid;
    private String clusterUuid;
    private String defaultL3NetworkUuid;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getHypervisorType() {
        return hypervisorType;
    }

    public VmInstanceState getState() {
        return state;
    }

    public void setState(VmInstanceState state) {
        this.state = state;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public String getClusterUuid() {
        return clusterUuid;
    }

    public String getDefaultL3NetworkUuid() {
        return defaultL3NetworkUuid;
    }
}
