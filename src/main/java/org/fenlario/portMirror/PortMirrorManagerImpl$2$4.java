/*
 * Flow that gives the source tunnel ip back to its L3 network once no session link row names it.
 * It sends a return request to the L3 network service, and its callback deletes the mirror-network
 * used-ip row only on success. Its rollback restores nothing, so an ip returned before a later
 * failure stays returned.
 */
package org.fenlario.portMirror;

import java.util.Map;

import org.fenlario.core.db.Q;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.network.l3.ReturnIpMsg;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpInventory;
import org.fenlario.header.portMirror.PortMirrorSessionMirrorNetworkRefVO;
import org.fenlario.header.portMirror.PortMirrorSessionMirrorNetworkRefVO_;

class PortMirrorManagerImpl$2$4 implements Flow {
    final PortMirrorManagerImpl$2 outer;

    private final PortMirrorStruct struct;
    PortMirrorManagerImpl$2$4(PortMirrorManagerImpl$2 outer, PortMirrorStruct struct) {
        this.outer = outer;

        this.struct = struct;
        this.__name__ = "revoke-source-tunnel-ip-for-port-mirror";
    }

    // keep the tunnel IP while any session still references it
    @Override
    public boolean skip(Map data) {
        // Both columns are counted because one tunnel ip can be the source of one session and the
        // destination of another. A link row that still names this ip, including the session's
        // own, makes the step skip.
        return Q.New(PortMirrorSessionMirrorNetworkRefVO.class).eq(PortMirrorSessionMirrorNetworkRefVO_.srcTunnelUuid, struct.getSrcTunnelIp().getUuid()).count() > 0 ||
                Q.New(PortMirrorSessionMirrorNetworkRefVO.class).eq(PortMirrorSessionMirrorNetworkRefVO_.dstTunnelUuid, struct.getSrcTunnelIp().getUuid()).count() > 0;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        MirrorNetworkUsedIpInventory srcTunnelIp = struct.getSrcTunnelIp();
        ReturnIpMsg msg = new ReturnIpMsg();
        msg.setL3NetworkUuid(srcTunnelIp.getL3NetworkUuid());
        msg.setUsedIpUuid(srcTunnelIp.getUsedIpInventory().getUuid());
        // Routes the message to the service instance that handles this L3 network.
        outer.impl.bus.makeTargetServiceIdByResourceUuid(msg, "network.l3", srcTunnelIp.getL3NetworkUuid());
        outer.impl.bus.send(msg, new PortMirrorManagerImpl$2$4$1(this, trigger, new AsyncBackup[0], srcTunnelIp, trigger));
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        trigger.rollback();
    }

        String __name__;
    }
