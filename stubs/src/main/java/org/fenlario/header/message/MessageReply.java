// Stand-in for the management node: the reply to a NeedReplyMessage; an error makes it unsuccessful.
package org.fenlario.header.message;

import org.fenlario.header.errorcode.ErrorCode;

public class MessageReply extends Message {
    private boolean success = true;
    private ErrorCode error;

    public boolean isSuccess() {
        return success;
    }

    public ErrorCode getError() {
        return error;
    }

    public void setError(ErrorCode error) {
        this.error = error;
        this.success = error == null;
    }

    @SuppressWarnings("unchecked")
    public <T extends MessageReply> T castReply() {
        return (T) this;
    }
}
