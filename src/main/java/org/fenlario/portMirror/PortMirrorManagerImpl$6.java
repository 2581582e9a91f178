/*
 * Completion for stopping a port mirror session while it is being deleted. On success it removes
 * the PortMirrorSessionVO keyed by the message uuid and then replies. On failure it puts the error
 * on the reply and leaves the record in place. Both paths end with done() on the caller's
 * NoErrorCompletion, so the caller is released whether or not the stop worked. Each public
 * callback sets thread context and goes through AsyncBackupAspect, and the static bodies pass
 * through CompletionSingleCallAspect.
 */
package org.fenlario.portMirror;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.portMirror.PortMirrorSessionVO;

/**
 * Completion for stopping a session that is being deleted. On success it removes the session record;
 * either way it replies to the message and releases the caller's NoErrorCompletion.
 */
class PortMirrorManagerImpl$6 extends Completion {
    final PortMirrorManagerImpl manager;

    private final DeletePortMirrorSessionMsg msg;
    /**
     * The caller builds this reply; this completion only adds an error on failure and sends it to
     * the sender of msg.
     */
    private final RefreshPortMirrorSessionReply reply;
    private final NoErrorCompletion completion;
    PortMirrorManagerImpl$6(PortMirrorManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, DeletePortMirrorSessionMsg msg, RefreshPortMirrorSessionReply reply, NoErrorCompletion completion) {
        super(backup, backups);
        this.manager = manager;

        this.msg = msg;
        this.reply = reply;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new PortMirrorManagerImpl$6$AjcClosure3(new Object[] {this}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new PortMirrorManagerImpl$6$AjcClosure7(new Object[] {this, errorCode}));
    }

    static final void success_aroundBody2(final PortMirrorManagerImpl$6 ajc$this) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(ajc$this, new PortMirrorManagerImpl$6$AjcClosure1(new Object[] {ajc$this}));
    }

    static final void fail_aroundBody6(final PortMirrorManagerImpl$6 ajc$this, final ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(ajc$this, new PortMirrorManagerImpl$6$AjcClosure5(new Object[] {ajc$this, errorCode}));
    }

    static final void success_aroundBody0(PortMirrorManagerImpl$6 ajc$this) {
        // The record goes before the reply, so a sender that reads the database after getting the
        // reply no longer finds the session.
        ajc$this.manager.dbf.removeByPrimaryKey(ajc$this.msg.getUuid(), PortMirrorSessionVO.class);
        ajc$this.manager.bus.reply(ajc$this.msg, ajc$this.reply);
        // done() comes last, so the caller continues only after the reply is out.
        ajc$this.completion.done();
    }

    static final void fail_aroundBody4(PortMirrorManagerImpl$6 ajc$this, ErrorCode errorCode) {
        // Nothing is removed on this path, so a failed stop leaves the session record in the
        // database.
        ajc$this.reply.setError(errorCode);
        ajc$this.manager.bus.reply(ajc$this.msg, ajc$this.reply);
        // A NoErrorCompletion carries no error, so the error reaches the sender only through the
        // reply.
        ajc$this.completion.done();
    }
}
