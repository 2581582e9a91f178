// Stand-in for the management node: called around stopping a vm.
package org.fenlario.header.vm;

import org.fenlario.header.errorcode.ErrorCode;

public interface VmInstanceStopExtensionPoint {
    /** Returns why the vm may not stop, or null. */
    String preStopVm(VmInstanceInventory inv);

    void beforeStopVm(VmInstanceInventory inv);

    void afterStopVm(VmInstanceInventory inv);

    void failedToStopVm(VmInstanceInventory inv, ErrorCode reason);
}
