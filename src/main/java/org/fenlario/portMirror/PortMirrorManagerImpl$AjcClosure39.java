/*
 * Defers the body of releasePortMirrorSessions until around advice calls run on this closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure39 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure39(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Five slots: manager, list, Boolean flag, completion, join point; a null flag passes the
        // cast unchanged, and null is returned.
        PortMirrorManagerImpl.releasePortMirrorSessions_aroundBody38((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (java.util.List)state[1], (java.lang.Boolean)state[2], (org.fenlario.header.core.Completion)state[3], (org.aspectj.lang.JoinPoint)state[4]);return null;
    }
}
