/*
 * Defers the body of the manager's lambda$0 until around advice calls run on this closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure45 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Six slots in order: manager, PortMirrorVO, ErrorCodeList, String, WhileCompletion, join
        // point; a shorter array fails with an index error before the body runs.
        PortMirrorManagerImpl.lambda$0_aroundBody44((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (org.fenlario.header.portMirror.PortMirrorVO)state[1], (org.fenlario.header.errorcode.ErrorCodeList)state[2], (java.lang.String)state[3], (org.fenlario.header.core.WhileCompletion)state[4], (org.aspectj.lang.JoinPoint)state[5]);return null;
    }
}
