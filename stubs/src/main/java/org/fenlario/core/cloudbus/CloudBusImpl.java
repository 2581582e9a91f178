// Stand-in for the management node: the in-process message bus. It routes a message by service id to the
// AbstractService bean of that id on a thread pool; a reply or an API event goes to the callback of the
// message it answers; an exception from a handler becomes an error reply or event.
package org.fenlario.core.cloudbus;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.fenlario.core.Platform;
import org.fenlario.header.AbstractService;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class CloudBusImpl implements CloudBus {
    private static final CLogger logger = Utils.getLogger(CloudBusImpl.class);
    private static CloudBus instance;

    @Autowired
    private ApplicationContext context;
    private Map<String, AbstractService> services;
    private final Map<String, Consumer<MessageReply>> callbacks = new ConcurrentHashMap<>();
    private final AtomicInteger pending = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bus");
        t.setDaemon(true);
        return t;
    });
    /** Seconds that call() waits for a reply. */
    private static final long callTimeout = 60;

    public CloudBusImpl() {
        instance = this;
    }

    public static CloudBus get() {
        return instance;
    }

    private synchronized AbstractService findService(String id) {
        if (services == null) {
            services = new ConcurrentHashMap<>();
            context.getBeansOfType(AbstractService.class).values().forEach(s -> services.put(s.getId(), s));
        }
        return id == null ? null : services.get(id);
    }

    @Override
    public String makeLocalServiceId(String serviceId) {
        return serviceId;
    }

    @Override
    public void makeTargetServiceIdByResourceUuid(Message msg, String serviceId, String resourceUuid) {
        msg.setServiceId(serviceId);
    }

    private void dispatch(NeedReplyMessage msg, Consumer<MessageReply> callback) {
        pending.incrementAndGet();
        callbacks.put(msg.getId(), callback);
        pool.execute(() -> {
            AbstractService service = findService(msg.getServiceId());
            if (service == null) {
                replyError(msg, Platform.operr("no service[%s] for message[%s]", msg.getServiceId(), msg.getClass().getSimpleName()));
                return;
            }
            try {
                service.handleMessage(msg);
            } catch (Throwable t) {
                logger.warn(String.format("unhandled exception while handling %s", msg.getClass().getSimpleName()), t);
                replyError(msg, Platform.toErrorCode(t));
            }
        });
    }

    @Override
    public void send(NeedReplyMessage msg, CloudBusCallBack callback) {
        dispatch(msg, callback::run);
    }

    @Override
    public MessageReply call(NeedReplyMessage msg) {
        CompletableFuture<MessageReply> future = new CompletableFuture<>();
        dispatch(msg, future::complete);
        try {
            return future.get(callTimeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            MessageReply reply = new MessageReply();
            reply.setError(Platform.operr("no reply to message[%s] within %s seconds", msg.getClass().getSimpleName(), callTimeout));
            deliver(msg.getId(), reply);
            return reply;
        }
    }

    private void deliver(String requestId, MessageReply reply) {
        Consumer<MessageReply> callback = callbacks.remove(requestId);
        if (callback == null) {
            return;
        }
        try {
            callback.accept(reply);
        } catch (Throwable t) {
            logger.warn("a reply callback threw", t);
        } finally {
            pending.decrementAndGet();
        }
    }

    @Override
    public void reply(Message request, MessageReply reply) {
        deliver(request.getId(), reply);
    }

    @Override
    public void publish(APIEvent event) {
        deliver(event.getApiId(), event);
    }

    @Override
    public void dealWithUnknownMessage(Message msg) {
        replyError(msg, Platform.operr("unknown message[%s]", msg.getClass().getName()));
    }

    @Override
    public void replyError(Message msg, ErrorCode error) {
        MessageReply reply = msg instanceof APIMessage ? new APIEvent(msg.getId()) : new MessageReply();
        reply.setError(error);
        deliver(msg.getId(), reply);
    }

    /** Waits until every sent message has been answered, or the time is up. */
    public boolean waitIdle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (pending.get() > 0) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }
}
