/*
 * Innermost failure closure: run calls the completion's plain failure body with its error code.
 */
package org.fenlario.portMirror;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PortMirrorManagerImpl$5$AjcClosure5 extends AroundClosure {
    public PortMirrorManagerImpl$5$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The error code comes from slot 1 of state, which is the array given to the constructor.
        // The completion comes from slot 0 of run's own argument.
        PortMirrorManagerImpl$5.fail_aroundBody4((PortMirrorManagerImpl$5)args[0],(ErrorCode)state[1]);
        return null;
    }
}
