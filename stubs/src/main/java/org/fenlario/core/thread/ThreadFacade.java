// Stand-in for the management node: the thread pool.
package org.fenlario.core.thread;

import java.util.concurrent.Future;

public interface ThreadFacade {
    void chainSubmit(ChainTask task);

    Future<?> submitPeriodicTask(PeriodicTask task);
}
