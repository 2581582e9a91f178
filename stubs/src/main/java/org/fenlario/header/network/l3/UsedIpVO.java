// Stand-in for the management node: an address taken from an IP range.
package org.fenlario.header.network.l3;

import javax.persistence.Entity;

import org.fenlario.header.vo.ResourceVO;

@Entity
public class UsedIpVO extends ResourceVO {
    private String ipRangeUuid;
    private String l3NetworkUuid;
    private String ip;

    public String getIpRangeUuid() {
        return ipRangeUuid;
    }

    public void setIpRangeUuid(String ipRangeUuid) {
        this.ipRangeUuid = ipRangeUuid;
    }

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public void setL3NetworkUuid(String l3NetworkUuid) {
        this.l3NetworkUuid = l3NetworkUuid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
