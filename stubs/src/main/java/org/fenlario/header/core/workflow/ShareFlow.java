// Stand-in for the management node: a group of flows with their handlers, set up into a chain.
package org.fenlario.header.core.workflow;

public abstract class ShareFlow {
    private FlowChain chain;

    public abstract void setup();

    /** Adds this share flow's flows and handlers to the chain. */
    public void install(FlowChain chain) {
        this.chain = chain;
        setup();
    }

    protected void flow(Flow flow) {
        chain.then(flow);
    }

    protected void done(FlowDoneHandler handler) {
        chain.done(handler);
    }

    protected void error(FlowErrorHandler handler) {
        chain.error(handler);
    }
}
