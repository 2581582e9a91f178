// Stand-in for the management node: an error with a code and its details.
package org.fenlario.header.errorcode;

import org.fenlario.utils.gson.JSONObjectUtil;

public class ErrorCode {
    private String code;
    private String details;

    public ErrorCode() {
    }

    public ErrorCode(String code, String details) {
        this.code = code;
        this.details = details;
    }

    @Override
    public String toString() {
        return JSONObjectUtil.toJsonString(this);
    }
}
