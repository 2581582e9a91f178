// Stand-in for the management node: the reply to an API message that is answered by a reply, not an event.
package org.fenlario.header.message;

public class APIReply extends MessageReply {
}
