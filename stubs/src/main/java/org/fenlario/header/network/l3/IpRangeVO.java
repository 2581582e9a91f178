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

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public String getStartIp() {
        return startIp;
    }

    public String getEndIp() {
        return endIp;
    }
}
