// Stand-in for the management node: the KVM backend, which would set mirror sessions up on the hosts.
// It keeps which session sides are set up on which host, prints each apply and revoke, and fails on a
// host whose status is not Connected.
package org.fenlario.node;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.Completion;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpInventory;
import org.fenlario.header.portMirror.PortMirrorCommand;
import org.fenlario.header.vm.VmNicInventory;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.portMirror.PortMirrorBackend;
import org.fenlario.portMirror.PortMirrorStruct;

public class KvmPortMirrorBackend implements PortMirrorBackend {
    /** Host uuid to the session sides ("session uuid:src" or ":dst") set up on it. */
    private final Map<String, Set<String>> sides = new ConcurrentHashMap<>();

    @Override
    public String getHypervisorType() {
        return "KVM";
    }

    private String notConnected(MirrorNetworkUsedIpInventory tunnel) {
        String status = Q.New(HostVO.class).select(HostAO_.status).eq(ResourceVO_.uuid, tunnel.getHostUuid()).findValue();
        return "Connected".equals(status) ? null : String.format("host[uuid:%s] is %s", tunnel.getHostUuid(), status);
    }

    private Set<String> sidesOf(String hostUuid) {
        return sides.computeIfAbsent(hostUuid, h -> ConcurrentHashMap.newKeySet());
    }

    private static String end(VmNicInventory nic, MirrorNetworkUsedIpInventory tunnel) {
        return String.format("host[%s] nic[%s] tunnel[%s]", tunnel.getHostUuid(), nic.getUuid(), tunnel.getUsedIpInventory().getIp());
    }

    @Override
    public void applyPortMirror(PortMirrorStruct struct, Completion completion) {
        String error = notConnected(struct.getSrcTunnelIp());
        error = error == null ? notConnected(struct.getDstTunnelIp()) : error;
        if (error != null) {
            completion.fail(Platform.operr("cannot apply port mirror session[uuid:%s]: %s", struct.getSession().getUuid(), error));
            return;
        }
        sidesOf(struct.getSrcTunnelIp().getHostUuid()).add(struct.getSession().getUuid() + ":src");
        sidesOf(struct.getDstTunnelIp().getHostUuid()).add(struct.getSession().getUuid() + ":dst");
        System.out.printf("KVM apply session[%s] id[%s] src %s -> dst %s%n", struct.getSession().getUuid(), struct.getInternalId(),
                end(struct.getSrcNic(), struct.getSrcTunnelIp()), end(struct.getDstNic(), struct.getDstTunnelIp()));
        completion.success();
    }

    @Override
    public void revokeMirror(PortMirrorStruct struct, PortMirrorCommand command, Completion completion) {
        boolean src = command == PortMirrorCommand.APPLY_TO_SRC;
        MirrorNetworkUsedIpInventory tunnel = src ? struct.getSrcTunnelIp() : struct.getDstTunnelIp();
        String error = notConnected(tunnel);
        if (error != null) {
            completion.fail(Platform.operr("cannot revoke port mirror session[uuid:%s]: %s", struct.getSession().getUuid(), error));
            return;
        }
        Set<String> onHost = sidesOf(tunnel.getHostUuid());
        onHost.remove(struct.getSession().getUuid() + (src ? ":src" : ":dst"));
        // On one host both ends share the tunnel, and the source revoke removes both sides.
        if (src && tunnel.getUuid().equals(struct.getDstTunnelIp().getUuid())) {
            onHost.remove(struct.getSession().getUuid() + ":dst");
        }
        System.out.printf("KVM revoke %s side of session[%s] on %s, %d sides left on the host%n", src ? "src" : "dst",
                struct.getSession().getUuid(), end(src ? struct.getSrcNic() : struct.getDstNic(), tunnel), onHost.size());
        completion.success();
    }
}
