/*
 * Done handler for the port mirror flow chain. handle first sets the thread context, then runs
 * handleBody0 inside an around advice by way of a closure. handleBody0 reports success to the
 * stored completion.
 */
package org.fenlario.portMirror;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class PortMirrorManagerImpl$2$6 extends FlowDoneHandler {
	final PortMirrorManagerImpl$2 outer;
	private final Completion completion;


	PortMirrorManagerImpl$2$6(PortMirrorManagerImpl$2 outer, AsyncBackup backup, AsyncBackup[] backups, Completion completion) {
		super(backup, backups);
		this.outer = outer;
		this.completion = completion;
		// Called with this instance once the fields are set, so the aspect sees a fully built
		// handler.
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}


	@Override
	public void handle(Map data) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
		// The closure holds the handler and the data map, in the order its run method casts them.
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this, new PortMirrorManagerImpl$2$6$AjcClosure1(new Object[] {this, data}));
	}

	/**
	 * The data map is ignored; only success is signalled.
	 */
	static final void handleBody0(PortMirrorManagerImpl$2$6 self, Map data) {
		self.completion.success();
	}
}
