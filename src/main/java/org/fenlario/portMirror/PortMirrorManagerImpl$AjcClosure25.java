/*
 * Defers the manager's handling of an APIUpdatePortMirrorMsg until around advice calls run on this
 * closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure25 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Expects state ordered manager, message, join point, and returns null because the body
        // returns nothing.
        PortMirrorManagerImpl.handle_aroundBody24((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (org.fenlario.header.portMirror.APIUpdatePortMirrorMsg)state[1], (org.aspectj.lang.JoinPoint)state[2]);return null;
    }
}
