/*
 * Defers the body of directApplyPortMirrorSession until around advice calls run on this closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure9 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots are manager, ApplyPortMirrorSessionMsg, NoErrorCompletion, join point; the
        // completion goes straight to the body, and null is returned, since the body returns
        // nothing.
        PortMirrorManagerImpl.directApplyPortMirrorSession_aroundBody8((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (org.fenlario.portMirror.ApplyPortMirrorSessionMsg)state[1], (org.fenlario.header.core.NoErrorCompletion)state[2], (org.aspectj.lang.JoinPoint)state[3]);return null;
    }
}
