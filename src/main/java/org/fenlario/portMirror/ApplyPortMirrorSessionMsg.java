/*
 * Internal request to apply one session on its hosts. Only the session uuid has a setter; the
 * source and destination host uuids can only be read here.
 */
package org.fenlario.portMirror;

import org.fenlario.header.message.NeedReplyMessage;

public class ApplyPortMirrorSessionMsg extends NeedReplyMessage {
    private String sessionUuid;
    private String srcHostUuid;
    private String dstHostUuid;

    public String getSessionUuid() {
        return sessionUuid;
    }

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }

    public String getSrcHostUuid() {
        return srcHostUuid;
    }

    public String getDstHostUuid() {
        return dstHostUuid;
    }
}
