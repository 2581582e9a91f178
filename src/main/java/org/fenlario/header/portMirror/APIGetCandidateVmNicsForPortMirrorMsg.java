/*
 * API query for vm nics that could serve the given port mirror, narrowed by a type passed as text.
 */
package org.fenlario.header.portMirror;

import org.fenlario.header.message.APIMessage;

public class APIGetCandidateVmNicsForPortMirrorMsg extends APIMessage {
    private String portMirrorUuid;
    private String type;

    public String getPortMirrorUuid() {
        return portMirrorUuid;
    }

    public String getType() {
        return type;
    }
}
