/*
 * AspectJ around closure that calls successBody0 of PortMirrorManagerImpl$22 with the instance
 * passed first.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$22$AjcClosure1 extends AroundClosure {
    public PortMirrorManagerImpl$22$AjcClosure1(Object[] args) { super(args); }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$22.successBody0((PortMirrorManagerImpl$22) args[0]);
        return null;
    }
}
