// Stand-in for the management node: called around detaching a nic from a vm.
package org.fenlario.header.vm;

import org.fenlario.header.errorcode.ErrorCode;

public interface VmDetachNicExtensionPoint {
    void preDetachNic(VmNicInventory nic);

    void beforeDetachNic(VmNicInventory nic);

    void afterDetachNic(VmNicInventory nic);

    void failedToDetachNic(VmNicInventory nic, ErrorCode error);
}
