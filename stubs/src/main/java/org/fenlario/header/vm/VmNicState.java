// Stand-in for the management node: the states of a VM NIC.
package org.fenlario.header.vm;

public enum VmNicState {
    enable,
    disable
}
