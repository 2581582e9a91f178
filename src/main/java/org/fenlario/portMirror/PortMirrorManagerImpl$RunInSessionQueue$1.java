/*
 * A ChainTask that runs a caller-supplied Consumer on the SyncTaskChain, with both its sync
 * signature and its name taken from the owning queue's name. A call to run passes through layers
 * in a fixed order: thread context is set, AsyncBackupAspect wraps the rest through AjcClosure3,
 * run_aroundBody2 then wraps the body in LogSafeAspect through AjcClosure1, and run_aroundBody0
 * finally calls consumer.accept(chain).
 */
package org.fenlario.portMirror;

class PortMirrorManagerImpl$RunInSessionQueue$1 extends org.fenlario.core.thread.ChainTask {
    /**
     * Tasks whose queue names are equal return the same sync signature.
     */
    final org.fenlario.portMirror.PortMirrorManagerImpl.RunInSessionQueue queue;
    /**
     * The task body; run_aroundBody0 calls it with the chain each time run is called.
     */
    private final java.util.function.Consumer consumer;

    /**
     * backup and backups go to ChainTask; once the fields are set, the mask-words aspect runs in
     * the finally block even if the thread-context aspect throws.
     */
    PortMirrorManagerImpl$RunInSessionQueue$1(org.fenlario.portMirror.PortMirrorManagerImpl.RunInSessionQueue queue, org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, java.util.function.Consumer consumer) {
        super(backup, backups);
        this.queue = queue;
        this.consumer = consumer;
        try {
            org.fenlario.header.HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            org.fenlario.header.PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    @Override
    public String getSyncSignature() {
        return queue.name;
    }

    @Override
    public void run(org.fenlario.core.thread.SyncTaskChain chain) {
        // The thread context is set before the backup advice starts, so every inner layer and the
        // consumer see it.
        org.fenlario.core.aspect.SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);org.fenlario.core.aspect.AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new org.fenlario.portMirror.PortMirrorManagerImpl$RunInSessionQueue$1$AjcClosure3(new Object[]{this, chain}));
    }

    @Override
    protected int getSyncLevel() {
        // Fixed at 1 for every task built from this class, whatever the queue.
        return 1;
    }

    @Override
    public String getName() {
        return queue.name;
    }

    // Task body, executed inside the LogSafeAspect around advice.
    static final void run_aroundBody0(org.fenlario.portMirror.PortMirrorManagerImpl$RunInSessionQueue$1 task, org.fenlario.core.thread.SyncTaskChain chain) {
        task.consumer.accept(chain);
    }

    /**
     * Reached only through AjcClosure3, so the consumer runs inside both the backup and the log
     * aspects.
     */
    static final void run_aroundBody2(org.fenlario.portMirror.PortMirrorManagerImpl$RunInSessionQueue$1 task, org.fenlario.core.thread.SyncTaskChain chain) {
        org.fenlario.core.aspect.LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task, new org.fenlario.portMirror.PortMirrorManagerImpl$RunInSessionQueue$1$AjcClosure1(new Object[]{task, chain}));
    }
}
