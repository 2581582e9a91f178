package org.fenlario.portMirror;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Runs the message it carries in the queue of one vm, so that work on the same vm runs one at a time.
 */
public class RefreshPortMirrorSessionOverlapMsg extends NeedReplyMessage {
    private String vmInstanceUuid;
    private NeedReplyMessage message;

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }

    public NeedReplyMessage getMessage() {
        return message;
    }

    public void setMessage(NeedReplyMessage message) {
        this.message = message;
    }
}
