package org.fenlario.header.portMirror;

import org.fenlario.header.host.HostVO;
import org.fenlario.tag.PatternedSystemTag;

public class PortMirrorSystemTags {
    public static final String PORT_MIRROR_HOST_SEQUENCE_TOKEN = "sequence";
    /**
     * Five characters of the host uuid, unique among hosts, that name the host's mirror tunnels.
     */
    public static PatternedSystemTag PORT_MIRROR_HOST_SEQUENCE = new PatternedSystemTag(
            String.format("portMirror::hostSequence::{%s}", PORT_MIRROR_HOST_SEQUENCE_TOKEN), HostVO.class);
}
