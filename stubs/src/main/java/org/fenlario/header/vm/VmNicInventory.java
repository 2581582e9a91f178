// Stand-in for the management node: the view of a VM NIC handed to extensions.
package org.fenlario.header.vm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VmNicInventory {
    private String uuid;
    private String vmInstanceUuid;
    private String l3NetworkUuid;
    private String ip;
    private String mac;
    private String hypervisorType;
    private String state;

    public static VmNicInventory valueOf(VmNicVO vo) {
        VmNicInventory inv = new VmNicInventory();
        inv.uuid = vo.getUuid();
        inv.vmInstanceUuid = vo.getVmInstanceUuid();
        inv.l3NetworkUuid = vo.getL3NetworkUuid();
        inv.ip = vo.getIp();
        inv.mac = vo.getMac();
        inv.hypervisorType = vo.getHypervisorType();
        inv.state = vo.getState() == null ? null : vo.getState().toString();
        return inv;
    }

    public static List<VmNicInventory> valueOf(Collection<VmNicVO> vos) {
        List<VmNicInventory> invs = new ArrayList<>();
        for (VmNicVO vo : vos) {
            invs.add(valueOf(vo));
        }
        return invs;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public String getHypervisorType() {
        return hypervisorType;
    }
}
