/*
 * Event that answers session creation; setInventory stores the new session's inventory for the
 * reply.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIEvent;

public class APICreatePortMirrorSessionEvent extends APIEvent {
    private PortMirrorSessionInventory inventory;

    public APICreatePortMirrorSessionEvent(String apiId) {
        super(apiId);
    }

    public void setInventory(PortMirrorSessionInventory inventory) {
        this.inventory = inventory;
    }
}
