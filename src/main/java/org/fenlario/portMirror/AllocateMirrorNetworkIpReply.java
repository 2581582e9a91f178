/*
 * Reply that carries the allocated tunnel ip as a MirrorNetworkUsedIpInventory; it stays null
 * unless the handler sets it.
 */
package org.fenlario.portMirror;

import org.fenlario.header.message.MessageReply;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpInventory;

public class AllocateMirrorNetworkIpReply extends MessageReply {
    private MirrorNetworkUsedIpInventory ipInventory;

    public MirrorNetworkUsedIpInventory getIpInventory() {
        return ipInventory;
    }

    public void setIpInventory(MirrorNetworkUsedIpInventory ipInventory) {
        this.ipInventory = ipInventory;
    }
}
