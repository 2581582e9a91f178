// Stand-in for the management node: a flow with nothing to undo.
package org.fenlario.header.core.workflow;

import java.util.Map;

public abstract class NoRollbackFlow implements Flow {
    @Override
    public void rollback(FlowRollback trigger, Map data) {
        trigger.rollback();
    }
}
