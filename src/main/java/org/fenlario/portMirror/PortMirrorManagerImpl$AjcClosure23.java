/*
 * Defers the manager's handling of an APICreatePortMirrorMsg until around advice calls run on this
 * closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure23 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Expects state ordered manager, message, join point, and returns null because the body
        // returns nothing.
        PortMirrorManagerImpl.handle_aroundBody22((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (org.fenlario.header.portMirror.APICreatePortMirrorMsg)state[1], (org.aspectj.lang.JoinPoint)state[2]);return null;
    }
}
