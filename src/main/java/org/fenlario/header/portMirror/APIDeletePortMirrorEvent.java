/*
 * Event answering a port mirror deletion; it carries nothing beyond what APIEvent holds.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIEvent;

public class APIDeletePortMirrorEvent extends APIEvent {
    public APIDeletePortMirrorEvent(String apiId) {
        super(apiId);
    }
}
