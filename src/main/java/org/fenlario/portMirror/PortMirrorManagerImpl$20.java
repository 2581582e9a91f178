/*
 * Completion that applies a port mirror state change once the work before it ends. On success it
 * writes the new state into the record, saves it and publishes the event with the inventory it
 * gets back. On failure it publishes the same event carrying the error. Each public method sets
 * the thread context, then passes through an around advice by way of a closure, then through a
 * single-call advice, and only then does the body run.
 */
package org.fenlario.portMirror;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.portMirror.APIChangePortMirrorStateEvent;
import org.fenlario.header.portMirror.PortMirrorInventory;
import org.fenlario.header.portMirror.PortMirrorState;
import org.fenlario.header.portMirror.PortMirrorVO;

class PortMirrorManagerImpl$20 extends Completion {
	final PortMirrorManagerImpl impl;
	private final PortMirrorVO vo;
	/**
	 * Target state, which is written to vo only on success.
	 */
	private final PortMirrorState state;
	private final APIChangePortMirrorStateEvent event;

	PortMirrorManagerImpl$20(PortMirrorManagerImpl impl, AsyncBackup backup, AsyncBackup[] backups, PortMirrorVO vo, PortMirrorState state, APIChangePortMirrorStateEvent event) {
		super(backup, backups);
		this.impl = impl;
		this.vo = vo;
		this.state = state;
		this.event = event;
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	@Override
	public void success() {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
		// The path is success, then successBody2 through closure 3, then successBody0 through
		// closure 1 inside the single-call advice.
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new PortMirrorManagerImpl$20$AjcClosure3(new Object[] {this}));
	}

	@Override
	public void fail(ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
		// The path mirrors success: fail, then failBody6 through closure 7, then failBody4 through
		// closure 5.
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new PortMirrorManagerImpl$20$AjcClosure7(new Object[] {this, errorCode}));
	}

	static final void successBody0(PortMirrorManagerImpl$20 self) {
		self.vo.setState(self.state);
		// The event gets the inventory of the object that updateAndRefresh returns, not of vo
		// itself.
		self.event.setInventory((PortMirrorInventory) self.impl.dbf.updateAndRefresh(self.vo).toInventory());
		self.impl.bus.publish(self.event);
	}

	// makes sure the completion is called only once
	static final void successBody2(PortMirrorManagerImpl$20 self) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new PortMirrorManagerImpl$20$AjcClosure1(new Object[] {self}));
	}

	static final void failBody4(PortMirrorManagerImpl$20 self, ErrorCode errorCode) {
		// On failure vo is left unchanged, and the event is published with only the error set.
		self.event.setError(errorCode);
		self.impl.bus.publish(self.event);
	}

	static final void failBody6(PortMirrorManagerImpl$20 self, ErrorCode errorCode) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new PortMirrorManagerImpl$20$AjcClosure5(new Object[] {self, errorCode}));
	}
}
