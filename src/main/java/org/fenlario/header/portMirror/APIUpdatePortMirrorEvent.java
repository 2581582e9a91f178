/*
 * Event that answers a port mirror update; setInventory stores the updated mirror's inventory for
 * the reply.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIEvent;

public class APIUpdatePortMirrorEvent extends APIEvent {
    private PortMirrorInventory inventory;

    public APIUpdatePortMirrorEvent(String apiId) {
        super(apiId);
    }

    public void setInventory(PortMirrorInventory inventory) {
        this.inventory = inventory;
    }
}
