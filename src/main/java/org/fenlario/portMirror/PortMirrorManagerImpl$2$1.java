package org.fenlario.portMirror;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.portMirror.PortMirrorCommand;

/**
 * Flow that revokes the mirror from the source side of a session.
 */
class PortMirrorManagerImpl$2$1 implements Flow {
    final PortMirrorManagerImpl$2 outer;

    private final PortMirrorStruct struct;
    PortMirrorManagerImpl$2$1(PortMirrorManagerImpl$2 outer, PortMirrorStruct struct) {
        this.outer = outer;

        this.struct = struct;
        this.__name__ = "clean-source-tunnel-ip-for-port-mirror";
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The backend is chosen by the source NIC's hypervisor type, because the revoke is applied
        // on the source side.
        PortMirrorBackend bkd = outer.impl.getPortMirrorBackend(struct.getSrcNic().getHypervisorType());
        bkd.revokeMirror(struct, PortMirrorCommand.APPLY_TO_SRC, new PortMirrorManagerImpl$2$1$1(this, trigger, new AsyncBackup[0], trigger));
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        trigger.rollback();
    }

        String __name__;
    }
