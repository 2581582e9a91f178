/*
 * Event that answers a port mirror state change; setInventory stores the mirror's inventory for
 * the reply.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIEvent;

public class APIChangePortMirrorStateEvent extends APIEvent {
    private PortMirrorInventory inventory;

    public APIChangePortMirrorStateEvent(String apiId) {
        super(apiId);
    }

    public void setInventory(PortMirrorInventory inventory) {
        this.inventory = inventory;
    }
}
