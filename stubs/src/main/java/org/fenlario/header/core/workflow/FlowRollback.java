// Stand-in for the management node: what a flow's rollback calls to hand on to the earlier flows.
package org.fenlario.header.core.workflow;

import org.fenlario.header.core.AsyncBackup;

public interface FlowRollback extends AsyncBackup {
    void rollback();
}
