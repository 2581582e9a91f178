/*
 * Reply to a port mirror session refresh; it adds no fields to MessageReply.
 */
package org.fenlario.portMirror;

import org.fenlario.header.message.MessageReply;

public class RefreshPortMirrorSessionReply extends MessageReply {
}
