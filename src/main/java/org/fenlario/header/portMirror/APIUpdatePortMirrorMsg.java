/*
 * API request to change the name and description of the port mirror with the given uuid; it has no
 * field for state or mirror network.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIMessage;

public class APIUpdatePortMirrorMsg extends APIMessage {
    private String uuid;
    private String name;
    private String description;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
