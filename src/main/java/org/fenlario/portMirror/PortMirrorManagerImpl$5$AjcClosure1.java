/*
 * Innermost success closure: run casts slot 0 back to the completion, calls its plain success body
 * and returns null for the void call.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$5$AjcClosure1 extends AroundClosure {
    public PortMirrorManagerImpl$5$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$5.success_aroundBody0((PortMirrorManagerImpl$5)args[0]);
        return null;
    }
}
