// Stand-in for the management node: what a flow chain runs when every flow succeeded.
package org.fenlario.header.core.workflow;

import java.util.Map;

import org.fenlario.header.core.AbstractCompletion;
import org.fenlario.header.core.AsyncBackup;

public abstract class FlowDoneHandler extends AbstractCompletion {
    public FlowDoneHandler(AsyncBackup one, AsyncBackup... others) {
        super(one, others);
    }

    public abstract void handle(Map data);
}
