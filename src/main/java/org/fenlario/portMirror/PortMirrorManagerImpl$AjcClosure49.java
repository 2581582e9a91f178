/*
 * Defers the body of the manager's lambda$13 until around advice calls run on this closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure49 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure49(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Six slots in order: manager, Boolean flag, ErrorCodeList, session inventory,
        // WhileCompletion, join point; a null flag passes the cast unchanged, and null is
        // returned.
        PortMirrorManagerImpl.lambda$13_aroundBody48((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (java.lang.Boolean)state[1], (org.fenlario.header.errorcode.ErrorCodeList)state[2], (org.fenlario.header.portMirror.PortMirrorSessionInventory)state[3], (org.fenlario.header.core.WhileCompletion)state[4], (org.aspectj.lang.JoinPoint)state[5]);return null;
    }
}
