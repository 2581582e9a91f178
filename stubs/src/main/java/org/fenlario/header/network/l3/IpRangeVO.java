// Stand-in for the management node: an IP range of an L3 network (dotted IPv4 bounds).
package org.fenlario.header.network.l3;

import javax.persistence.Entity;

import org.fenlario.header.vo.ResourceVO;

@Entity
public class IpRangeVO extends ResourceVO {
    private String name;
    private String l3NetworkUuid;
    private String startIp;
    private String endIp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public void setL3NetworkUuid(String l3NetworkUuid) {
        this.l3NetworkUuid = l3NetworkUuid;
    }

    public String getStartIp() {
        return startIp;
    }

    public void setStartIp(String startIp) {
        this.startIp = startIp;
    }

    public String getEndIp() {
        return endIp;
    }

    public void setEndIp(String endIp) {
        this.endIp = endIp;
    }
}
