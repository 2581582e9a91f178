/*
 * API delete request for the mirror session with the given uuid, built on APIDeleteMessage.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIDeleteMessage;

public class APIDeletePortMirrorSessionMsg extends APIDeleteMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
