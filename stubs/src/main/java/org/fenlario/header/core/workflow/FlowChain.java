// Stand-in for the management node: flows run in order over one data map.
package org.fenlario.header.core.workflow;

public interface FlowChain {
    FlowChain setName(String name);

    FlowChain then(Flow flow);

    FlowChain then(ShareFlow flow);

    FlowChain done(FlowDoneHandler handler);

    FlowChain error(FlowErrorHandler handler);

    void start();
}
