/*
 * API delete request for the port mirror with the given uuid, built on APIDeleteMessage.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIDeleteMessage;

public class APIDeletePortMirrorMsg extends APIDeleteMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
