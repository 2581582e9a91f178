// Stand-in for the management node: the callback of a While, run when every item is done.
package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCodeList;

public abstract class WhileDoneCompletion extends AbstractCompletion {
    public WhileDoneCompletion(AsyncBackup one, AsyncBackup... others) {
        super(one, others);
    }

    public abstract void done(ErrorCodeList errorCodeList);
}
