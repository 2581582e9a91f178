// Stand-in for the management node: an error that gathers several causes.
package org.fenlario.header.errorcode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorCodeList extends ErrorCode {
    private final List<ErrorCode> causes = Collections.synchronizedList(new ArrayList<>());

    public List<ErrorCode> getCauses() {
        return causes;
    }
}
