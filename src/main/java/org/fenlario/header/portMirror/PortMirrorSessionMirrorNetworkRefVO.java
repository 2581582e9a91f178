/*
 * Entity linking one session to the two tunnel ips it uses; the row is filled through setters and
 * later read back for its tunnel uuids.
 */
package org.fenlario.header.portMirror;

import javax.persistence.Entity;

import org.fenlario.header.vo.ResourceVO;

/**
 * The tunnel ips, MirrorNetworkUsedIpVO uuids, that a session uses on its source and destination hosts.
 */
@Entity
public class PortMirrorSessionMirrorNetworkRefVO extends ResourceVO {
    /**
     * The session cleanup flow looks the row up by this uuid, finding at most one, and deletes it
     * by primary key.
     */
    private String sessionUuid;
    private String srcTunnelUuid;
    private String dstTunnelUuid;

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }

    public String getSrcTunnelUuid() {
        return srcTunnelUuid;
    }

    public void setSrcTunnelUuid(String srcTunnelUuid) {
        this.srcTunnelUuid = srcTunnelUuid;
    }

    public String getDstTunnelUuid() {
        return dstTunnelUuid;
    }

    public void setDstTunnelUuid(String dstTunnelUuid) {
        this.dstTunnelUuid = dstTunnelUuid;
    }
}
