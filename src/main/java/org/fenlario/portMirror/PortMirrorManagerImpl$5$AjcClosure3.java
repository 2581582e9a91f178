/*
 * Outer success closure: run hands slot 0 to success_aroundBody2, which puts the single-call
 * aspect around the plain success body.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$5$AjcClosure3 extends AroundClosure {
    public PortMirrorManagerImpl$5$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$5.success_aroundBody2((PortMirrorManagerImpl$5)args[0]);
        return null;
    }
}
