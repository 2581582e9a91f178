/*
 * Reply with no fields beyond MessageReply, so the sender sees only success or an error.
 */
package org.fenlario.portMirror;

import org.fenlario.header.message.MessageReply;

public class DeletePortMirrorReply extends MessageReply {
}
