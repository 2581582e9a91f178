/*
 * Completion for a run of the session tracker: success does nothing and failure logs a warning
 * holding the error code dumped as pretty JSON. Each public callback first runs
 * SetThreadContextAspect before-advice and then hands a closure to AsyncBackupAspect
 * around-advice. The static body methods either pass a closure on to CompletionSingleCallAspect or
 * hold the work itself.
 */
package org.fenlario.portMirror;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.utils.gson.JSONObjectUtil;

/**
 * Completion of the session tracker. Nothing waits for it: a failure is logged, and the next run
 * retries.
 */
class PortMirrorManagerImpl$22 extends Completion {
	final PortMirrorManagerImpl impl;

	PortMirrorManagerImpl$22(PortMirrorManagerImpl impl, AsyncBackup backup, AsyncBackup[] backups) {
		super(backup, backups);
		this.impl = impl;
		// Runs HasThreadContextAspect after-advice once construction finishes, ahead of any
		// success() or fail() call.
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	@Override
	public void success() {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new PortMirrorManagerImpl$22$AjcClosure3(new Object[] {this}));
	}

	@Override
	public void fail(ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new PortMirrorManagerImpl$22$AjcClosure7(new Object[] {this, errorCode}));
	}

	/**
	 * Success has no work to do, so a clean tracker run leaves no trace in the log.
	 */
	static final void successBody0(PortMirrorManagerImpl$22 self) {
	}

	static final void successBody2(PortMirrorManagerImpl$22 self) {
		// Passes the success path through CompletionSingleCallAspect around-advice, with closure 1
		// carrying this instance.
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new PortMirrorManagerImpl$22$AjcClosure1(new Object[] {self}));
	}

	static final void failBody4(PortMirrorManagerImpl$22 self, ErrorCode errorCode) {
		// The whole error code object is dumped, not only a message, so the warning holds every
		// field of the failure.
		PortMirrorManagerImpl.logger.warn(String.format("cannot recover some port mirror session, details: %s", JSONObjectUtil.dumpPretty(errorCode)));
	}

	static final void failBody6(PortMirrorManagerImpl$22 self, ErrorCode errorCode) {
		// The failure path goes through CompletionSingleCallAspect in the same way, with the error
		// code added to the closure's arguments.
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new PortMirrorManagerImpl$22$AjcClosure5(new Object[] {self, errorCode}));
	}
}
