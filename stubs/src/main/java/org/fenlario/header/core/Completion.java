// Stand-in for the management node: the callback of work that succeeds or fails.
package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCode;

public abstract class Completion extends AbstractCompletion {
    public Completion(AsyncBackup one, AsyncBackup... others) {
        super(one, others);
    }

    public abstract void success();

    public abstract void fail(ErrorCode errorCode);
}
