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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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
}
