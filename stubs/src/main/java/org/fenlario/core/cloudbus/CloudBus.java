// Stand-in for the management node: the in-process message bus.
package org.fenlario.core.cloudbus;

import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;

public interface CloudBus {
    String makeLocalServiceId(String serviceId);

    void makeTargetServiceIdByResourceUuid(Message msg, String serviceId, String resourceUuid);

    void send(NeedReplyMessage msg, CloudBusCallBack callback);

    MessageReply call(NeedReplyMessage msg);

    void reply(Message request, MessageReply reply);

    void publish(APIEvent event);

    void dealWithUnknownMessage(Message msg);

    /** Answers a message with an error: a reply, or an event for an API message. */
    void replyError(Message msg, ErrorCode error);
}
