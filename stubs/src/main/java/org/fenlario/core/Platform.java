// Stand-in for the management node: uuids and operation errors.
package org.fenlario.core;

import java.util.UUID;

import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;

public class Platform {
    public static final String OPERATION_ERROR = "SYS.1006";

    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static ErrorCode operr(String fmt, Object... args) {
        return new ErrorCode(OPERATION_ERROR, args.length == 0 ? fmt : String.format(fmt, args));
    }

    /** The error that a throwable stands for. */
    public static ErrorCode toErrorCode(Throwable t) {
        if (t instanceof OperationFailureException) {
            return ((OperationFailureException) t).getErrorCode();
        }
        return operr("%s", t.toString());
    }
}
