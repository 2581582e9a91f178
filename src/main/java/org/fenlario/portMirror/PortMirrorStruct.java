/*
 * Mutable holder that bundles a mirror session with its source and destination VM NICs, the
 * mirror-network IP used at each tunnel end, and a Long internal id. It has only plain getters and
 * setters, so every field stays null until it is set, and nothing here checks that the parts
 * agree.
 */
package org.fenlario.portMirror;

import org.fenlario.header.portMirror.MirrorNetworkUsedIpInventory;
import org.fenlario.header.portMirror.PortMirrorSessionInventory;
import org.fenlario.header.vm.VmNicInventory;

public class PortMirrorStruct {
    /**
     * Boxed, so it can be null; nothing in this class assigns it a default or checks it.
     */
    private Long internalId;
    private PortMirrorSessionInventory session;
    private VmNicInventory srcNic;
    private VmNicInventory dstNic;
    /**
     * The source and destination tunnel IPs are set apart from the NICs, and nothing here ties
     * each IP to its NIC.
     */
    private MirrorNetworkUsedIpInventory srcTunnelIp;
    private MirrorNetworkUsedIpInventory dstTunnelIp;

    public Long getInternalId() { return internalId; }
    public void setInternalId(Long internalId) { this.internalId = internalId; }

    public PortMirrorSessionInventory getSession() {
        return session;
    }

    public void setSession(PortMirrorSessionInventory session) {
        this.session = session;
    }

    public VmNicInventory getSrcNic() {
        return srcNic;
    }

    public void setSrcNic(VmNicInventory srcNic) {
        this.srcNic = srcNic;
    }

    public VmNicInventory getDstNic() {
        return dstNic;
    }

    public void setDstNic(VmNicInventory dstNic) {
        this.dstNic = dstNic;
    }

    public MirrorNetworkUsedIpInventory getSrcTunnelIp() {
        return srcTunnelIp;
    }

    public void setSrcTunnelIp(MirrorNetworkUsedIpInventory srcTunnelIp) {
        this.srcTunnelIp = srcTunnelIp;
    }

    public MirrorNetworkUsedIpInventory getDstTunnelIp() {
        return dstTunnelIp;
    }

    public void setDstTunnelIp(MirrorNetworkUsedIpInventory dstTunnelIp) {
        this.dstTunnelIp = dstTunnelIp;
    }


}
