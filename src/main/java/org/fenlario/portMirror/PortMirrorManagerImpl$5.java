/*
 * Completion for applying a port mirror session to a hypervisor. On success it marks the session
 * Active. On failure it marks it Inactive and attaches the error to the reply. In both cases it
 * saves the session, answers the message and signals the caller's NoErrorCompletion. Each entry
 * point first runs the thread-context before advice and then passes through two nested around
 * advices: the async-backup aspect wraps a closure whose body wraps the single-call aspect around
 * the plain handler. Success therefore goes through AjcClosure3, success_aroundBody2, AjcClosure1
 * and success_aroundBody0, and fail takes the matching 7, 6, 5, 4 path.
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
import org.fenlario.header.portMirror.SessionStatus;

class PortMirrorManagerImpl$5 extends Completion {
    /**
     * Owning manager; its dbf and bus fields save the session and send the reply.
     */
    final PortMirrorManagerImpl manager;

    private final PortMirrorSessionVO sessionVO;
    private final ApplyPortMirrorSessionMsg msg;
    private final RefreshPortMirrorSessionReply reply;
    private final NoErrorCompletion completion;
    /**
     * backup and backups go straight to the Completion super constructor; the other arguments are
     * kept for the handlers.
     */
    PortMirrorManagerImpl$5(PortMirrorManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, PortMirrorSessionVO sessionVO, ApplyPortMirrorSessionMsg msg, RefreshPortMirrorSessionReply reply, NoErrorCompletion completion) {
        super(backup, backups);
        this.manager = manager;

        this.sessionVO = sessionVO;
        this.msg = msg;
        this.reply = reply;
        this.completion = completion;
        // Runs only after every field is assigned, so the thread-context after advice sees a fully
        // built completion.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    // woven entry: thread context first, then the async-backup and single-call aspects around the body
    @Override
    public void success() {
        // The thread-context advice runs first. Only then does the async-backup around advice
        // receive the outer closure, which reaches the body through success_aroundBody2.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new PortMirrorManagerImpl$5$AjcClosure3(new Object[] {this}));
    }

    /**
     * Same layering as success, with the error code carried at slot 1 of the closure arrays down
     * to fail_aroundBody4.
     */
    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new PortMirrorManagerImpl$5$AjcClosure7(new Object[] {this, errorCode}));
    }

    /**
     * Second layer: puts the single-call aspect around the innermost closure, so the plain body is
     * reached only through that advice.
     */
    static final void success_aroundBody2(final PortMirrorManagerImpl$5 ajc$this) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(ajc$this, new PortMirrorManagerImpl$5$AjcClosure1(new Object[] {ajc$this}));
    }


    /**
     * Failure counterpart of the second layer; the error code rides along in slot 1 of the new
     * closure's array.
     */
    static final void fail_aroundBody6(final PortMirrorManagerImpl$5 ajc$this, final ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(ajc$this, new PortMirrorManagerImpl$5$AjcClosure5(new Object[] {ajc$this, errorCode}));
    }

    /**
     * The session is saved as Active before the reply is sent, and done() comes last, so the
     * caller continues only after the reply has gone out.
     */
    static final void success_aroundBody0(PortMirrorManagerImpl$5 ajc$this) {
        PortMirrorManagerImpl.logger.debug(String.format("successfully applied portMirror session[%s] to hypervisor", ajc$this.sessionVO.getUuid()));
        ajc$this.sessionVO.setStatus(SessionStatus.Active);
        ajc$this.manager.dbf.update(ajc$this.sessionVO);

        ajc$this.manager.bus.reply(ajc$this.msg, ajc$this.reply);
        ajc$this.completion.done();
    }


    /**
     * The session is saved as Inactive, and the error code is set on the reply before the reply is
     * sent. The caller's NoErrorCompletion still gets done(), so it continues on failure too.
     */
    static final void fail_aroundBody4(PortMirrorManagerImpl$5 ajc$this, ErrorCode errorCode) {
        PortMirrorManagerImpl.logger.error(String.format("failed to applied portMirror session[%s] to hypervisor", ajc$this.sessionVO.getUuid()));
        ajc$this.sessionVO.setStatus(SessionStatus.Inactive);
        ajc$this.manager.dbf.update(ajc$this.sessionVO);

        ajc$this.reply.setError(errorCode);
        ajc$this.manager.bus.reply(ajc$this.msg, ajc$this.reply);
        ajc$this.completion.done();
    }
}
