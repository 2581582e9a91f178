package org.fenlario.portMirror;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

/**
 * Error handler of the flow chain. It hands the failing flow's error code unchanged to the
 * completion.
 */
class PortMirrorManagerImpl$5$7 extends FlowErrorHandler {
    final PortMirrorManagerImpl$5 outer;

    private final Completion completion;
    PortMirrorManagerImpl$5$7(PortMirrorManagerImpl$5 outer, AsyncBackup backup, AsyncBackup[] backups, Completion completion) {
        super(backup, backups);
        this.outer = outer;

        this.completion = completion;
    }

    @Override
    public void handle(ErrorCode errCode, Map data) {
        completion.fail(errCode);
    }
}
