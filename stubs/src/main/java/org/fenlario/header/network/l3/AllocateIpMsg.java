// Stand-in for the management node: asks the l3 network service for a free address.
package org.fenlario.header.network.l3;

import org.fenlario.header.message.NeedReplyMessage;

public class AllocateIpMsg extends NeedReplyMessage {
    private String l3NetworkUuid;

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public void setL3NetworkUuid(String l3NetworkUuid) {
        this.l3NetworkUuid = l3NetworkUuid;
    }
}
