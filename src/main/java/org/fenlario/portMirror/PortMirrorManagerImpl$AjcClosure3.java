/*
 * Defers the body of stopPortMirrorSession until around advice calls run on this closure.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$AjcClosure3 extends AroundClosure {
    public PortMirrorManagerImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Expects four slots: manager, session inventory, completion, join point; the completion
        // goes straight to the body, and null is returned.
        PortMirrorManagerImpl.stopPortMirrorSession_aroundBody2((org.fenlario.portMirror.PortMirrorManagerImpl)state[0], (org.fenlario.header.portMirror.PortMirrorSessionInventory)state[1], (org.fenlario.header.core.Completion)state[2], (org.aspectj.lang.JoinPoint)state[3]);return null;
    }
}
