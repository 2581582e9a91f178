// Stand-in for the management node: a task run at a fixed interval.
package org.fenlario.core.thread;

import java.util.concurrent.TimeUnit;

public interface PeriodicTask {
    TimeUnit getTimeUnit();

    long getInterval();

    String getName();

    void run();
}
