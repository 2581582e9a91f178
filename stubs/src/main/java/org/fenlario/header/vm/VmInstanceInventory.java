// Stand-in for the management node: the view of a VM, with its NICs, handed to extensions.
package org.fenlario.header.vm;

import java.util.List;

import org.fenlario.core.db.Q;

public class VmInstanceInventory {
    private String uuid;
    private String name;
    private String type;
    private String hypervisorType;
    private String state;
    private String hostUuid;
    private String clusterUuid;
    private String defaultL3NetworkUuid;
    private List<VmNicInventory> vmNics;

    public static VmInstanceInventory valueOf(VmInstanceVO vo) {
        VmInstanceInventory inv = new VmInstanceInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.type = vo.getType();
        inv.hypervisorType = vo.getHypervisorType();
        inv.state = vo.getState() == null ? null : vo.getState().toString();
        inv.hostUuid = vo.getHostUuid();
        inv.clusterUuid = vo.getClusterUuid();
        inv.defaultL3NetworkUuid = vo.getDefaultL3NetworkUuid();
        inv.vmNics = VmNicInventory.valueOf(Q.New(VmNicVO.class).eq(VmNicVO_.vmInstanceUuid, vo.getUuid()).list());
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHypervisorType() {
        return hypervisorType;
    }

    public void setHypervisorType(String hypervisorType) {
        this.hypervisorType = hypervisorType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getClusterUuid() {
        return clusterUuid;
    }

    public void setClusterUuid(String clusterUuid) {
        this.clusterUuid = clusterUuid;
    }

    public String getDefaultL3NetworkUuid() {
        return defaultL3NetworkUuid;
    }

    public void setDefaultL3NetworkUuid(String defaultL3NetworkUuid) {
        this.defaultL3NetworkUuid = defaultL3NetworkUuid;
    }

    public List<VmNicInventory> getVmNics() {
        return vmNics;
    }
}
