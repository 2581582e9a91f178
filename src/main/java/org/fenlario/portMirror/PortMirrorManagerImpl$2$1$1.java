package org.fenlario.portMirror;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

/**
 * Callback of the backend's revoke on the source side. It moves the flow on or fails it.
 */
class PortMirrorManagerImpl$2$1$1 extends Completion {
    final PortMirrorManagerImpl$2$1 outer;

    private final FlowTrigger trigger;
    PortMirrorManagerImpl$2$1$1(PortMirrorManagerImpl$2$1 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;

        this.trigger = trigger;
    }

    @Override
    public void success() {
        trigger.next();
    }

    @Override
    public void fail(ErrorCode errorCode) {
        trigger.fail(errorCode);
    }
}
