package org.fenlario.portMirror;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowDoneHandler;

/**
 * Done handler of the flow chain. It reports success to the completion once the flows have
 * finished.
 */
class PortMirrorManagerImpl$5$6 extends FlowDoneHandler {
    final PortMirrorManagerImpl$5 outer;

    private final Completion completion;
    PortMirrorManagerImpl$5$6(PortMirrorManagerImpl$5 outer, AsyncBackup backup, AsyncBackup[] backups, Completion completion) {
        super(backup, backups);
        this.outer = outer;

        this.completion = completion;
    }

    @Override
    public void handle(Map data) {
        completion.success();
    }
}
