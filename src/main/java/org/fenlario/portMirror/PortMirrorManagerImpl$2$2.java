/*
 * Flow that revokes the mirror on the destination side of a session, through the backend for the
 * destination nic's hypervisor type. Its callback moves the flow on or fails it. The step is
 * skipped when both ends share one tunnel ip, and its rollback undoes nothing.
 */
package org.fenlario.portMirror;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.portMirror.PortMirrorCommand;

class PortMirrorManagerImpl$2$2 implements Flow {
    final PortMirrorManagerImpl$2 outer;

    private final PortMirrorStruct struct;
    PortMirrorManagerImpl$2$2(PortMirrorManagerImpl$2 outer, PortMirrorStruct struct) {
        this.outer = outer;

        this.struct = struct;
        this.__name__ = "clean-dest-tunnel-ip-for-port-mirror";
    }

    // nothing to clean on the destination side when source and destination share one tunnel IP
    @Override
    public boolean skip(Map data) {
        return struct.getSrcTunnelIp().getUuid().equals(struct.getDstTunnelIp().getUuid());
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The backend is picked by the destination nic, not the source nic, because this revoke
        // acts on the destination side.
        PortMirrorBackend bkd = outer.impl.getPortMirrorBackend(struct.getDstNic().getHypervisorType());
        bkd.revokeMirror(struct, PortMirrorCommand.APPLY_TO_DST, new PortMirrorManagerImpl$2$2$1(this, trigger, new AsyncBackup[0], trigger));
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        trigger.rollback();
    }

        String __name__;
    }
