// Stand-in for the management node: the bandwidth system tags of VMs.
package org.fenlario.mevoco;

import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.tag.PatternedSystemTag;

public class MevocoSystemTags {
    public static final PatternedSystemTag NETWORK_OUTBOUND_BANDWIDTH =
            new PatternedSystemTag("networkOutboundBandwidth::{bandwidth}", VmInstanceVO.class);
    public static final PatternedSystemTag NETWORK_INBOUND_BANDWIDTH =
            new PatternedSystemTag("networkInboundBandwidth::{bandwidth}", VmInstanceVO.class);
}
