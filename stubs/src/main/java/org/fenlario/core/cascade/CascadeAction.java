// Stand-in for the management node: one step of a cascade: its code and the parent that issued it.
package org.fenlario.core.cascade;

import java.util.Arrays;

public class CascadeAction {
    private final String actionCode;
    private String parentIssuer;
    private Object parentIssuerContext;

    public CascadeAction(String actionCode, String parentIssuer, Object parentIssuerContext) {
        this.actionCode = actionCode;
        this.parentIssuer = parentIssuer;
        this.parentIssuerContext = parentIssuerContext;
    }

    public String getActionCode() {
        return actionCode;
    }

    public boolean isActionCode(String... codes) {
        return Arrays.asList(codes).contains(actionCode);
    }

    public String getParentIssuer() {
        return parentIssuer;
    }

    public CascadeAction setParentIssuer(String parentIssuer) {
        this.parentIssuer = parentIssuer;
        return this;
    }

    public Object getParentIssuerContext() {
        return parentIssuerContext;
    }

    public CascadeAction setParentIssuerContext(Object parentIssuerContext) {
        this.parentIssuerContext = parentIssuerContext;
        return this;
    }

    public CascadeAction copy() {
        return new CascadeAction(actionCode, parentIssuer, parentIssuerContext);
    }
}
