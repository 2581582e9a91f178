/*
 * AspectJ around closure through which the single-call advice runs successBody0, the part that
 * saves the new state and publishes the event.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$20$AjcClosure1 extends AroundClosure {
    public PortMirrorManagerImpl$20$AjcClosure1(Object[] args) { super(args); }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$20.successBody0((PortMirrorManagerImpl$20) args[0]);
        return null;
    }
}
