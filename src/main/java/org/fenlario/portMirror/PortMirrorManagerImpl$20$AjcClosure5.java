/*
 * AspectJ around closure through which the single-call advice runs failBody4, passing the instance
 * and the error code kept in the closure state.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PortMirrorManagerImpl$20$AjcClosure5 extends AroundClosure {
    public PortMirrorManagerImpl$20$AjcClosure5(Object[] args) { super(args); }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$20.failBody4((PortMirrorManagerImpl$20) args[0], (ErrorCode) state[1]);
        return null;
    }
}
