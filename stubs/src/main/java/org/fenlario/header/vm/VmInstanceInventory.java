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

    public String getHypervisorType() {
        return hypervisorType;
    }

    public List<VmNicInventory> getVmNics() {
        return vmNics;
    }
}
