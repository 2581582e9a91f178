// Stand-in for the management node: gives an allocated address back to the l3 network service.
package org.fenlario.header.network.l3;

import org.fenlario.header.message.NeedReplyMessage;

public class ReturnIpMsg extends NeedReplyMessage {
    private String l3NetworkUuid;
    private String usedIpUuid;

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public void setL3NetworkUuid(String l3NetworkUuid) {
        this.l3NetworkUuid = l3NetworkUuid;
    }

    public String getUsedIpUuid() {
        return usedIpUuid;
    }

    public void setUsedIpUuid(String usedIpUuid) {
        this.usedIpUuid = usedIpUuid;
    }
}
