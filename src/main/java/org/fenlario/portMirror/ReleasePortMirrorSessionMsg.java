/*
 * Message naming one port mirror session by uuid; as a NeedReplyMessage it expects a reply.
 */
package org.fenlario.portMirror;

import org.fenlario.header.message.NeedReplyMessage;

public class ReleasePortMirrorSessionMsg extends NeedReplyMessage {
    private String sessionUuid;

    public String getSessionUuid() {
        return sessionUuid;
    }

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }
}
