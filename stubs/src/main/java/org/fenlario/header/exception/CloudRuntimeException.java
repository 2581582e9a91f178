// Stand-in for the management node: an unexpected failure.
package org.fenlario.header.exception;

public class CloudRuntimeException extends RuntimeException {
    public CloudRuntimeException(String msg) {
        super(msg);
    }
}
