/*
 * AspectJ around closure that, when run, calls handleBody0 of the done handler with the handler
 * instance and the data map it was built with.
 */
package org.fenlario.portMirror;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class PortMirrorManagerImpl$2$6$AjcClosure1 extends AroundClosure {
    public PortMirrorManagerImpl$2$6$AjcClosure1(Object[] args) { super(args); }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$2$6.handleBody0((PortMirrorManagerImpl$2$6) args[0], (Map) state[1]);
        return null;
    }
}
