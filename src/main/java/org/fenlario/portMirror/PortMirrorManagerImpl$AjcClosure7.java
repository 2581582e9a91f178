/*
 * Defers the manager's handling of a DeletePortMirrorMsg until around advice calls run on this
 * closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure7 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Expects state ordered manager, message, join point, and returns null because the body
        // returns nothing.
        PortMirrorManagerImpl.handle_aroundBody6((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (org.fenlario.portMirror.DeletePortMirrorMsg)state[1], (org.aspectj.lang.JoinPoint)state[2]);return null;
    }
}
