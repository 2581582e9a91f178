// Stand-in for the management node: a VM NIC row.
package org.fenlario.header.vm;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.fenlario.header.vo.ResourceVO;

@Entity
public class VmNicVO extends ResourceVO {
    private String vmInstanceUuid;
    private String l3NetworkUuid;
    private String ip;
    private String mac;
    private String hypervisorType;
    @Enumerated(EnumType.STRING)
    private VmNicState state;

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getHypervisorType() {
        return hypervisorType;
    }

    public VmNicState getState() {
        return state;
    }

    public void setState(VmNicState state) {
        this.state = state;
    }
}
