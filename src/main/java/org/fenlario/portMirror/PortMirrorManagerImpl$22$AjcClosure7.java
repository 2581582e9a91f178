/*
 * AspectJ around closure that calls failBody6 of PortMirrorManagerImpl$22 with the instance and
 * the stored error code.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PortMirrorManagerImpl$22$AjcClosure7 extends AroundClosure {
    public PortMirrorManagerImpl$22$AjcClosure7(Object[] args) { super(args); }

    public Object run(Object[] args) {
        PortMirrorManagerImpl$22.failBody6((PortMirrorManagerImpl$22) args[0], (ErrorCode) state[1]);
        return null;
    }
}
