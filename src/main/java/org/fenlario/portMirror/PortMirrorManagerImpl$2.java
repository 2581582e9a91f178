/*
 * Builds a chain of five flows that share one port mirror struct and session inventory and are
 * registered in a fixed order. It then reports to a single completion: the done handler calls
 * success, and the error handler calls fail with the error code.
 */
package org.fenlario.portMirror;

import org.fenlario.core.workflow.ShareFlow;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.portMirror.PortMirrorSessionInventory;

class PortMirrorManagerImpl$2 extends ShareFlow {
	/**
	 * Package-visible so the flow steps can reach the manager's bus through outer.impl.
	 */
	final  PortMirrorManagerImpl impl;
	private final Completion completion;
	private final PortMirrorStruct struct;
	private final PortMirrorSessionInventory inventory;


	PortMirrorManagerImpl$2(PortMirrorManagerImpl impl, Completion completion, PortMirrorStruct struct, PortMirrorSessionInventory inventory) {
		super();
		this.impl = impl;
		this.completion = completion;
		this.struct = struct;
		this.inventory = inventory;
	}

	@Override
	public void setup() {
		flow(new PortMirrorManagerImpl$2$1(this, struct));
		flow(new PortMirrorManagerImpl$2$2(this, struct));
		flow(new PortMirrorManagerImpl$2$3(this, inventory));
		flow(new PortMirrorManagerImpl$2$4(this, struct));
		flow(new PortMirrorManagerImpl$2$5(this, struct));

		// The completion is passed both as the backup and as the target that gets signalled.
		done(new PortMirrorManagerImpl$2$6(this,completion,new AsyncBackup[]{},completion));
		error(new PortMirrorManagerImpl$2$7(this,completion,new AsyncBackup[]{},completion));
	}
}
