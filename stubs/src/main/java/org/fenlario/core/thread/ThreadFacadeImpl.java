// Stand-in for the management node: the thread pool, with queues per sync signature and periodic tasks.
package org.fenlario.core.thread;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class ThreadFacadeImpl implements ThreadFacade {
    private static final CLogger logger = Utils.getLogger(ThreadFacadeImpl.class);

    private static final ThreadFactory daemons = r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    };

    // tasks may block on tasks of other signatures, so the pool grows as needed
    private final ExecutorService pool = Executors.newCachedThreadPool(daemons);
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(daemons);
    private final Map<String, SyncQueue> queues = new HashMap<>();

    private static class SyncQueue {
        final Queue<ChainTask> waiting = new ArrayDeque<>();
        int running;
    }

    /** Stops the periodic tasks when the node closes. */
    public void stop() {
        scheduler.shutdownNow();
    }

    @Override
    public synchronized void chainSubmit(ChainTask task) {
        queues.computeIfAbsent(task.getSyncSignature(), k -> new SyncQueue()).waiting.add(task);
        startWaiting(task.getSyncSignature());
    }

    private synchronized void startWaiting(String signature) {
        SyncQueue queue = queues.get(signature);
        while (!queue.waiting.isEmpty() && queue.running < queue.waiting.peek().getSyncLevel()) {
            ChainTask task = queue.waiting.poll();
            queue.running++;
            pool.execute(() -> runTask(signature, task));
        }
        if (queue.running == 0) {
            queues.remove(signature);
        }
    }

    private synchronized void release(String signature) {
        queues.get(signature).running--;
        startWaiting(signature);
    }

    private void runTask(String signature, ChainTask task) {
        AtomicBoolean released = new AtomicBoolean();
        SyncTaskChain chain = () -> {
            if (released.compareAndSet(false, true)) {
                release(signature);
            }
        };
        try {
            task.run(chain);
        } catch (Throwable t) {
            logger.warn(String.format("chain task[%s] threw", task.getName()), t);
            chain.next();
        }
    }

    @Override
    public Future<?> submitPeriodicTask(PeriodicTask task) {
        return scheduler.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                logger.warn(String.format("periodic task[%s] threw", task.getName()), t);
            }
        }, task.getInterval(), task.getInterval(), task.getTimeUnit());
    }
}
