package org.fenlario.portMirror;

import org.fenlario.header.core.Completion;
import org.fenlario.header.portMirror.PortMirrorCommand;

/**
 * Sets sessions up on the hosts of one hypervisor type.
 */
public interface PortMirrorBackend {
    String getHypervisorType();

    /** Sets up both sides of the session. */
    void applyPortMirror(PortMirrorStruct struct, Completion completion);

    /** Removes one side of the session. */
    void revokeMirror(PortMirrorStruct struct, PortMirrorCommand command, Completion completion);
}
