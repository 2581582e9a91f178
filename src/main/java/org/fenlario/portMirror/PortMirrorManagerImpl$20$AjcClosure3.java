/*
 * AspectJ around closure through which the async backup advice runs successBody2 of the
 * state-change completion.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$20$AjcClosure3 extends AroundClosure {
    public PortMirrorManagerImpl$20$AjcClosure3(Object[] args) { super(args); }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$20.successBody2((PortMirrorManagerImpl$20) args[0]);
        return null;
    }
}
