/*
 * API request to create a port mirror on a mirror network. It gives a resource uuid, name,
 * description and a state event, all as strings that the handler only reads through the getters.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIMessage;

public class APICreatePortMirrorMsg extends APIMessage {
    private String resourceUuid;
    private String name;
    private String description;
    private String mirrorNetworkUuid;
    private String stateEvent;

    public String getResourceUuid() {
        return resourceUuid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getMirrorNetworkUuid() {
        return mirrorNetworkUuid;
    }

    public String getStateEvent() {
        return stateEvent;
    }
}
