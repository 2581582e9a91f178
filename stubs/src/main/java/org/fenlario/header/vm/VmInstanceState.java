// Stand-in for the management node: the states of a VM.
package org.fenlario.header.vm;

public enum VmInstanceState {
    Starting,
    Running,
    Stopped,
    Rebooting,
    Migrating,
    Unknown
}
