/*
 * Returns the destination tunnel IP of a port mirror struct to its L3 network as one step of a
 * flow chain, unless a session reference still points at that IP's uuid. skip runs two count
 * queries before the step. run builds a ReturnIpMsg, sets its target service and sends it with a
 * callback that holds the trigger. rollback only passes the rollback on.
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

class PortMirrorManagerImpl$2$5 implements Flow {
	/**
	 * Label naming this step; nothing in this class reads it.
	 */
	String __name__ = "revoke-dest-tunnel-ip-for-port-mirror";
	final PortMirrorManagerImpl$2 outer;
	private final PortMirrorStruct struct;


	PortMirrorManagerImpl$2$5(PortMirrorManagerImpl$2 outer, PortMirrorStruct struct) {
		super();
		this.outer = outer;
		this.struct = struct;
	}

	// keep the tunnel ip while any session still uses it as source or destination tunnel
	@Override
	public boolean skip(Map data) {
		// The two columns are checked by separate queries, so a match in either one is enough; for
		// example, a count of 1 on the source column returns true before the second query runs.
		long count = Q.New(PortMirrorSessionMirrorNetworkRefVO.class).eq(PortMirrorSessionMirrorNetworkRefVO_.srcTunnelUuid, struct.getDstTunnelIp().getUuid()).count();
		if (count > 0) {
			return true;
		}
		count  = Q.New(PortMirrorSessionMirrorNetworkRefVO.class).eq(PortMirrorSessionMirrorNetworkRefVO_.dstTunnelUuid, struct.getDstTunnelIp().getUuid()).count();
		if (count > 0) {
			return true;
		}
		return false;

	}

	@Override
	public void run(FlowTrigger trigger, Map data) {
		MirrorNetworkUsedIpInventory dstTunnelIp = struct.getDstTunnelIp();

		ReturnIpMsg msg = new ReturnIpMsg();
		msg.setL3NetworkUuid(dstTunnelIp.getL3NetworkUuid());
		msg.setUsedIpUuid(dstTunnelIp.getUsedIpInventory().getUuid());
		// The target service id is set from the "network.l3" service name and the L3 network uuid,
		// so this call must come before send.
		outer.impl.bus.makeTargetServiceIdByResourceUuid(msg, "network.l3", dstTunnelIp.getL3NetworkUuid());
		// run itself never calls the trigger; the trigger and the tunnel IP inventory are handed
		// to the callback.
		outer.impl.bus.send(msg, new PortMirrorManagerImpl$2$5$1(this, trigger, new AsyncBackup[0], dstTunnelIp, trigger));
	}

	@Override
	public void rollback(FlowRollback trigger, Map data) {
		// Nothing is undone in this step; the rollback call is passed straight on.
		trigger.rollback();
	}
}
