/*
 * Error handler for the port mirror flow chain. handle sets the thread context, then runs
 * handleBody0 inside an around advice by way of a closure. handleBody0 passes the error code on to
 * the stored completion's fail.
 */
package org.fenlario.portMirror;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class PortMirrorManagerImpl$2$7 extends FlowErrorHandler {
	final PortMirrorManagerImpl$2 outer;
	private final Completion completion;


	PortMirrorManagerImpl$2$7(PortMirrorManagerImpl$2 outer, AsyncBackup backup, AsyncBackup[] backups, Completion completion) {
		super(backup, backups);
		this.outer = outer;
		this.completion = completion;
		// Called with this instance once the fields are set, so the aspect sees a fully built
		// handler.
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}


	@Override
	public void handle(ErrorCode errCode, Map data) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
		// The closure holds the handler, the error code and the data map, in that order, which
		// matches the casts in its run method.
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this, new PortMirrorManagerImpl$2$7$AjcClosure1(new Object[] {this, errCode, data}));
	}

	static final void handleBody0(PortMirrorManagerImpl$2$7 self, ErrorCode errCode, Map data) {
		// Only the error code reaches the completion; the data map is dropped.
		self.completion.fail(errCode);
	}
}
