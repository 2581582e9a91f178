/*
 * Event answering a session deletion; it carries nothing beyond what APIEvent holds.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIEvent;

public class APIDeletePortMirrorSessionEvent extends APIEvent {
    public APIDeletePortMirrorSessionEvent(String apiId) {
        super(apiId);
    }
}
