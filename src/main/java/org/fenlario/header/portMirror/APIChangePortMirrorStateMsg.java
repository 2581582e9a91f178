/*
 * API request that names a port mirror by uuid and the state event to apply to it.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIMessage;

public class APIChangePortMirrorStateMsg extends APIMessage {
    private String uuid;
    private String stateEvent;

    public String getUuid() {
        return uuid;
    }

    public String getStateEvent() {
        return stateEvent;
    }
}
