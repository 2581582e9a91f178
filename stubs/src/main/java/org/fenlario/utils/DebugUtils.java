// Stand-in for the management node: assertions.
package org.fenlario.utils;

import org.fenlario.header.exception.CloudRuntimeException;

public class DebugUtils {
    public static void Assert(boolean exp, String msg) {
        if (!exp) {
            throw new CloudRuntimeException(msg);
        }
    }
}
