// Stand-in for the management node: one step of a flow chain.
package org.fenlario.header.core.workflow;

import java.util.Map;

public interface Flow {
    void run(FlowTrigger trigger, Map data);

    void rollback(FlowRollback trigger, Map data);

    default boolean skip(Map data) {
        return false;
    }
}
