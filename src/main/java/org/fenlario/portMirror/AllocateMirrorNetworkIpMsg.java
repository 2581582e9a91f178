/*
 * Internal request to allocate a tunnel ip for one host on one mirror L3 network; the sender fills
 * both uuids through the setters.
 */
package org.fenlario.portMirror;

import org.fenlario.header.message.NeedReplyMessage;

public class AllocateMirrorNetworkIpMsg extends NeedReplyMessage {
    private String l3NetworkUuid;
    private String hostUuid;

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public void setL3NetworkUuid(String l3NetworkUuid) {
        this.l3NetworkUuid = l3NetworkUuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }
}
