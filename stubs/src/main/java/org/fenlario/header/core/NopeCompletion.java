// Stand-in for the management node: a completion nobody waits for.
package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCode;

public class NopeCompletion extends Completion {
    public NopeCompletion() {
        super(null);
    }

    @Override
    public void success() {
    }

    @Override
    public void fail(ErrorCode errorCode) {
    }
}
