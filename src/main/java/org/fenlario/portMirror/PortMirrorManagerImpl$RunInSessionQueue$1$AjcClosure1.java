/*
 * Lets LogSafeAspect's around advice reach run_aroundBody0, which hands the chain to the task's
 * consumer.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$RunInSessionQueue$1$AjcClosure1 extends AroundClosure {
    public PortMirrorManagerImpl$RunInSessionQueue$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Built by run_aroundBody2 with task and chain; the task is read from run's argument
        // array, and the chain from slot 1 of state.
        PortMirrorManagerImpl$RunInSessionQueue$1.run_aroundBody0((org.fenlario.portMirror.PortMirrorManagerImpl$RunInSessionQueue$1)args[0], (org.fenlario.core.thread.SyncTaskChain)state[1]);return null;
    }
}
