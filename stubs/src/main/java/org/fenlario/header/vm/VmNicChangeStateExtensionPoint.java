// Stand-in for the management node: called after a nic's state changed.
package org.fenlario.header.vm;

public interface VmNicChangeStateExtensionPoint {
    void afterChangeVmNicState(String vmNic, String state);
}
