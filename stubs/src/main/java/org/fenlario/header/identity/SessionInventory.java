// Stand-in for the management node: the session of an API caller.
package org.fenlario.header.identity;

public class SessionInventory {
    private String accountUuid;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }
}
