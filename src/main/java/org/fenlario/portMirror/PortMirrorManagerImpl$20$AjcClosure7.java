/*
 * AspectJ around closure through which the async backup advice runs failBody6, passing the
 * instance and the error code.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PortMirrorManagerImpl$20$AjcClosure7 extends AroundClosure {
    public PortMirrorManagerImpl$20$AjcClosure7(Object[] args) { super(args); }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$20.failBody6((PortMirrorManagerImpl$20) args[0], (ErrorCode) state[1]);
        return null;
    }
}
