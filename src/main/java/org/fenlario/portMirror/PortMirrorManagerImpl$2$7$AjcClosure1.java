/*
 * AspectJ around closure that calls handleBody0 of the error handler, casting its stored entries
 * to the handler, the error code and the data map.
 */
package org.fenlario.portMirror;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PortMirrorManagerImpl$2$7$AjcClosure1 extends AroundClosure {
    public PortMirrorManagerImpl$2$7$AjcClosure1(Object[] args) { super(args); }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$2$7.handleBody0((PortMirrorManagerImpl$2$7) args[0], (ErrorCode) state[1], (Map) state[2]);
        return null;
    }
}
