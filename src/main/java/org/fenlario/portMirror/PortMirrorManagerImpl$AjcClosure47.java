/*
 * Defers the body of the manager's lambda$12 until around advice calls run on this closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure47 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure47(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Five slots in order: manager, ErrorCodeList, session inventory, WhileCompletion, join
        // point; the error list comes before the session here, and null is returned.
        PortMirrorManagerImpl.lambda$12_aroundBody46((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (org.fenlario.header.errorcode.ErrorCodeList)state[1], (org.fenlario.header.portMirror.PortMirrorSessionInventory)state[2], (org.fenlario.header.core.WhileCompletion)state[3], (org.aspectj.lang.JoinPoint)state[4]);return null;
    }
}
