// Stand-in for the management node: the event that answers an API message; it travels back like a reply.
package org.fenlario.header.message;

public class APIEvent extends MessageReply {
    private transient String apiId;

    public APIEvent(String apiId) {
        this.apiId = apiId;
    }

    public String getApiId() {
        return apiId;
    }
}
