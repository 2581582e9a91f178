// Stand-in for the management node: a message from an API caller, carrying the caller's session.
package org.fenlario.header.message;

import org.fenlario.header.identity.SessionInventory;

public abstract class APIMessage extends NeedReplyMessage {
    private transient SessionInventory session;

    public SessionInventory getSession() {
        return session;
    }

    public void setSession(SessionInventory session) {
        this.session = session;
    }
}
