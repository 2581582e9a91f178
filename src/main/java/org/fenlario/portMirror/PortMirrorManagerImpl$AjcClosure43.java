/*
 * Defers the body of releasePortMirrorByEndpoints until around advice calls run on this closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure43 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots are manager, list, completion, join point; the list is cast raw, so its element
        // type is not checked here.
        PortMirrorManagerImpl.releasePortMirrorByEndpoints_aroundBody42((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (java.util.List)state[1], (org.fenlario.header.core.Completion)state[2], (org.aspectj.lang.JoinPoint)state[3]);return null;
    }
}
