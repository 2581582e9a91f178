package org.fenlario.header.portMirror;

import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.fenlario.header.network.l3.UsedIpVO;
import org.fenlario.header.vo.ResourceVO;

/**
 * The tunnel ip of a host on a mirror network. Its uuid is the uuid of the UsedIpVO that holds the
 * address; no foreign key binds the two, since the address is returned before this row goes.
 */
@Entity
public class MirrorNetworkUsedIpVO extends ResourceVO {
    private String hostUuid;
    private String clusterUuid;
    private String l3NetworkUuid;
    private String description;
    @OneToOne
    @JoinColumn(name = "uuid", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    @NotFound(action = NotFoundAction.IGNORE)
    private UsedIpVO usedIp;

    @Override
    public Object toInventory() {
        return MirrorNetworkUsedIpInventory.valueOf(this);
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getClusterUuid() {
        return clusterUuid;
    }

    public void setClusterUuid(String clusterUuid) {
        this.clusterUuid = clusterUuid;
    }

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public void setL3NetworkUuid(String l3NetworkUuid) {
        this.l3NetworkUuid = l3NetworkUuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UsedIpVO getUsedIp() {
        return usedIp;
    }
}
