// Stand-in for the management node: called after a host connected.
package org.fenlario.header.host;

public interface HostAfterConnectedExtensionPoint {
    void afterHostConnected(HostInventory host);
}
