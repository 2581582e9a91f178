// Stand-in for the management node: what a chain task calls to free its slot for the next task.
package org.fenlario.core.thread;

import org.fenlario.header.core.AsyncBackup;

public interface SyncTaskChain extends AsyncBackup {
    void next();
}
