// Stand-in for the management node: a task queued by its sync signature, holding its slot until chain.next().
package org.fenlario.core.thread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenlario.header.core.AsyncBackup;

public abstract class ChainTask {
    private final List<AsyncBackup> backups = new ArrayList<>();

    public ChainTask(AsyncBackup one, AsyncBackup... others) {
        if (one != null) {
            backups.add(one);
        }
        if (others != null) {
            backups.addAll(Arrays.asList(others));
        }
    }

    public List<AsyncBackup> getBackups() {
        return backups;
    }

    public abstract String getSyncSignature();

    public abstract void run(SyncTaskChain chain);

    public abstract String getName();

    /** How many tasks of this sync signature may run at once. */
    protected int getSyncLevel() {
        return 1;
    }
}
