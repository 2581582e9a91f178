/*
 * Manager contract for port mirroring. It picks the backend for a hypervisor type, starts or stops
 * a session asynchronously through a Completion, and builds the PortMirrorStruct that backend
 * calls take.
 */
package org.fenlario.portMirror;

import org.fenlario.header.core.Completion;
import org.fenlario.header.portMirror.PortMirrorSessionInventory;

public interface PortMirrorManager {
    PortMirrorBackend getPortMirrorBackend(String hypervisorType);

    void startPortMirrorSession(PortMirrorSessionInventory inv, Completion completion);

    void stopPortMirrorSession(PortMirrorSessionInventory inv, Completion completion);

    PortMirrorStruct generatePortMirrorStruct(PortMirrorSessionInventory inv);
}
