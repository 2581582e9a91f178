/*
 * AspectJ around closure through which the transaction advice runs callBody0 and returns its
 * session list.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$21$AjcClosure1 extends AroundClosure {
    public PortMirrorManagerImpl$21$AjcClosure1(Object[] args) { super(args); }

    public Object run(Object[] args) {
        return PortMirrorManagerImpl$21.callBody0((PortMirrorManagerImpl$21) args[0]);
    }
}
