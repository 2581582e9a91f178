/*
 * Event that answers port mirror creation; setInventory stores the new mirror's inventory for the
 * reply.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIEvent;

public class APICreatePortMirrorEvent extends APIEvent {
    private PortMirrorInventory inventory;

    public APICreatePortMirrorEvent(String apiId) {
        super(apiId);
    }

    public void setInventory(PortMirrorInventory inventory) {
        this.inventory = inventory;
    }
}
