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

/**
 * Flow that gives the destination tunnel IP back to its L3 network once no session refers to it.
 * Its record is deleted later, in the reply callback.
 */
class PortMirrorManagerImpl$5$5 implements Flow {
    final PortMirrorManagerImpl$5 outer;

    private final PortMirrorStruct struct;
    PortMirrorManagerImpl$5$5(PortMirrorManagerImpl$5 outer, PortMirrorStruct struct) {
        this.outer = outer;

        this.struct = struct;
        this.__name__ = "revoke-dest-tunnel-ip-for-port-mirror";
    }

    // keep the tunnel IP while any session still references it
    @Override
    public boolean skip(Map data) {
        // Checks both the source and the destination column, since a tunnel IP shared across
        // sessions may appear in either.
        return Q.New(PortMirrorSessionMirrorNetworkRefVO.class).eq(PortMirrorSessionMirrorNetworkRefVO_.srcTunnelUuid, struct.getDstTunnelIp().getUuid()).count() > 0 ||
                Q.New(PortMirrorSessionMirrorNetworkRefVO.class).eq(PortMirrorSessionMirrorNetworkRefVO_.dstTunnelUuid, struct.getDstTunnelIp().getUuid()).count() > 0;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        MirrorNetworkUsedIpInventory dstTunnelIp = struct.getDstTunnelIp();
        ReturnIpMsg msg = new ReturnIpMsg();
        msg.setL3NetworkUuid(dstTunnelIp.getL3NetworkUuid());
        // This is the nested used-IP inventory's UUID, not the UUID of the mirror-network record.
        msg.setUsedIpUuid(dstTunnelIp.getUsedIpInventory().getUuid());
        // Sends the message to the L3 service instance that owns this network UUID.
        PortMirrorManagerImpl$5.getManager(outer).bus.makeTargetServiceIdByResourceUuid(msg, "network.l3", dstTunnelIp.getL3NetworkUuid());
        // The flow continues from the reply callback, not from here.
        PortMirrorManagerImpl$5.getManager(outer).bus.send(msg, new PortMirrorManagerImpl$5$5$1(this, trigger, new AsyncBackup[0], dstTunnelIp, trigger));
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        // The returned IP is not reclaimed on rollback.
        trigger.rollback();
    }

        String __name__;
    }
