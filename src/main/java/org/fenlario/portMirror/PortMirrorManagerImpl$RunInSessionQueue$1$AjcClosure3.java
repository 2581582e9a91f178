/*
 * Lets AsyncBackupAspect's around advice, entered from the task's run, continue into
 * run_aroundBody2.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$RunInSessionQueue$1$AjcClosure3 extends AroundClosure {
    public PortMirrorManagerImpl$RunInSessionQueue$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Built in the task's run with task and chain; the task is read from run's argument array,
        // and the chain from slot 1 of state.
        PortMirrorManagerImpl$RunInSessionQueue$1.run_aroundBody2((org.fenlario.portMirror.PortMirrorManagerImpl$RunInSessionQueue$1)args[0], (org.fenlario.core.thread.SyncTaskChain)state[1]);return null;
    }
}
