/*
 * API request to create a mirror session under one port mirror, linking a source and a destination
 * end point.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIMessage;

public class APICreatePortMirrorSessionMsg extends APIMessage {
    private String resourceUuid;
    private String name;
    private String description;
    private String portMirrorUuid;
    private String srcEndPoint;
    private String dstEndPoint;
    /**
     * Text for the session type; the stored session keeps it as a SessionType, whose constants are
     * Ingress, Egress and Bidirectional.
     */
    private String type;

    public String getResourceUuid() {
        return resourceUuid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPortMirrorUuid() {
        return portMirrorUuid;
    }

    public String getSrcEndPoint() {
        return srcEndPoint;
    }

    public String getDstEndPoint() {
        return dstEndPoint;
    }

    public String getType() {
        return type;
    }
}
