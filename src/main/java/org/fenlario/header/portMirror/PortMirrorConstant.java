package org.fenlario.header.portMirror;

import java.util.Arrays;
import java.util.List;

import org.fenlario.header.vm.VmInstanceState;

public class PortMirrorConstant {
    /**
     * Internal ids of sessions are mirror session ids on the hosts, which hold 10 bits.
     */
    public static final long PORT_MIRROR_MAX_SESSION_SUPPORT_PER_HOST = 1023;

    /**
     * A session reaches the backend only while the vms of both of its nics are in one of these states.
     */
    public static final List<VmInstanceState> applyableVmStates = Arrays.asList(VmInstanceState.Running);

    public enum EndPointType {
        source,
        destination
    }
}
