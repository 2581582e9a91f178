/*
 * Defers the body of directAllocateMirrorIp until around advice calls run on this closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure5 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots are manager, AllocateMirrorNetworkIpMsg, NoErrorCompletion, join point; the
        // completion goes straight to the body, and null is returned.
        PortMirrorManagerImpl.directAllocateMirrorIp_aroundBody4((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (org.fenlario.portMirror.AllocateMirrorNetworkIpMsg)state[1], (org.fenlario.header.core.NoErrorCompletion)state[2], (org.aspectj.lang.JoinPoint)state[3]);return null;
    }
}
