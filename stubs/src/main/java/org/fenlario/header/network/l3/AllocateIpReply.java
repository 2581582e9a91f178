// Stand-in for the management node: the address the l3 network service allocated.
package org.fenlario.header.network.l3;

import org.fenlario.header.message.MessageReply;

public class AllocateIpReply extends MessageReply {
    private UsedIpInventory ipInventory;

    public UsedIpInventory getIpInventory() {
        return ipInventory;
    }

    public void setIpInventory(UsedIpInventory ipInventory) {
        this.ipInventory = ipInventory;
    }
}
