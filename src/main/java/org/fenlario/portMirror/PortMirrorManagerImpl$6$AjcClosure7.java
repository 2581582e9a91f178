/*
 * Outer failure closure for PortMirrorManagerImpl$6. It calls fail_aroundBody6 with run's slot 0
 * and the error code stored at slot 1 of the constructor's array.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PortMirrorManagerImpl$6$AjcClosure7 extends AroundClosure {
    public PortMirrorManagerImpl$6$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$6.fail_aroundBody6((PortMirrorManagerImpl$6)args[0],(ErrorCode)state[1]);
        return null;
    }
}
