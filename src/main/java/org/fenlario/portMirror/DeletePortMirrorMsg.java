/*
 * Internal request to delete one port mirror by uuid; the cascade extension sends one for each
 * mirror, routed by that uuid.
 */
package org.fenlario.portMirror;

import org.fenlario.header.message.NeedReplyMessage;

public class DeletePortMirrorMsg extends NeedReplyMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
