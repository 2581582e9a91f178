// Stand-in for the management node: starts work for every item at once and waits until all are done.
package org.fenlario.core.asyncbatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.fenlario.core.Platform;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class While<T> {
    private static final CLogger logger = Utils.getLogger(While.class);

    private final List<T> items;
    private BiConsumer<T, WhileCompletion> consumer;

    public While(Collection<T> items) {
        this.items = new ArrayList<>(items);
    }

    public While<T> all(BiConsumer<T, WhileCompletion> consumer) {
        this.consumer = consumer;
        return this;
    }

    public void run(WhileDoneCompletion completion) {
        ErrorCodeList errors = new ErrorCodeList();
        if (items.isEmpty()) {
            completion.done(errors);
            return;
        }

        AtomicInteger left = new AtomicInteger(items.size());
        for (T item : items) {
            AtomicBoolean once = new AtomicBoolean();
            WhileCompletion whileCompletion = () -> {
                if (once.compareAndSet(false, true) && left.decrementAndGet() == 0) {
                    completion.done(errors);
                }
            };
            try {
                consumer.accept(item, whileCompletion);
            } catch (Throwable t) {
                logger.warn(String.format("an item of While threw: %s", item), t);
                errors.getCauses().add(Platform.toErrorCode(t));
                whileCompletion.done();
            }
        }
    }
}
