// Stand-in for the management node: the flow chain; runs flows in order, rolls back on failure.
package org.fenlario.core.workflow;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenlario.core.Platform;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.ShareFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class SimpleFlowChain implements FlowChain {
    private static final CLogger logger = Utils.getLogger(SimpleFlowChain.class);

    private final List<Flow> flows = new ArrayList<>();
    private final Deque<Flow> ran = new ArrayDeque<>();
    private final Map data = new HashMap();
    private String name;
    private FlowDoneHandler doneHandler;
    private FlowErrorHandler errorHandler;
    private ErrorCode error;
    private int index;

    @Override
    public FlowChain setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public FlowChain then(Flow flow) {
        flows.add(flow);
        return this;
    }

    @Override
    public FlowChain then(ShareFlow flow) {
        flow.install(this);
        return this;
    }

    @Override
    public FlowChain done(FlowDoneHandler handler) {
        doneHandler = handler;
        return this;
    }

    @Override
    public FlowChain error(FlowErrorHandler handler) {
        errorHandler = handler;
        return this;
    }

    @Override
    public void start() {
        runNext();
    }

    private void runNext() {
        if (index == flows.size()) {
            if (doneHandler != null) {
                doneHandler.handle(data);
            }
            return;
        }

        Flow flow = flows.get(index++);
        Trigger trigger = new Trigger(flow);
        try {
            if (!flow.skip(data)) {
                flow.run(trigger, data);
                return;
            }
        } catch (Throwable t) {
            logger.warn(String.format("flow %s of chain[%s] threw", flow.getClass().getName(), name), t);
            trigger.fail(Platform.toErrorCode(t));
            return;
        }
        runNext();
    }

    private void rollbackNext() {
        if (ran.isEmpty()) {
            if (errorHandler != null) {
                errorHandler.handle(error, data);
            }
            return;
        }

        Flow flow = ran.pop();
        Rollback rollback = new Rollback();
        try {
            flow.rollback(rollback, data);
        } catch (Throwable t) {
            logger.warn(String.format("rollback of flow %s of chain[%s] threw", flow.getClass().getName(), name), t);
            rollback.rollback();
        }
    }

    private class Trigger implements FlowTrigger {
        private final AtomicBoolean acted = new AtomicBoolean();
        private final Flow flow;

        Trigger(Flow flow) {
            this.flow = flow;
        }

        @Override
        public void next() {
            if (acted.compareAndSet(false, true)) {
                ran.push(flow);
                runNext();
            }
        }

        @Override
        public void fail(ErrorCode errorCode) {
            if (acted.compareAndSet(false, true)) {
                error = errorCode;
                rollbackNext();
            }
        }
    }

    private class Rollback implements FlowRollback {
        private final AtomicBoolean acted = new AtomicBoolean();

        @Override
        public void rollback() {
            if (acted.compareAndSet(false, true)) {
                rollbackNext();
            }
        }
    }
}
