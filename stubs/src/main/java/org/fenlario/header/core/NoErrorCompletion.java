// Stand-in for the management node: the callback of work that only ends.
package org.fenlario.header.core;

public abstract class NoErrorCompletion extends AbstractCompletion {
    public NoErrorCompletion(AsyncBackup one, AsyncBackup... others) {
        super(one, others);
    }

    public abstract void done();
}
