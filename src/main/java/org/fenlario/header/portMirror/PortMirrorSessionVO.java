/*
 * Persistent mirror session: a source and destination end point under one port mirror, with a
 * traffic type, a status and a numeric internal id. toInventory builds a
 * PortMirrorSessionInventory, which copies every field except accountUuid.
 */
package org.fenlario.header.portMirror;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.fenlario.header.vo.ResourceVO;

@Entity
public class PortMirrorSessionVO extends ResourceVO {
    private String name;
    private String description;
    private String portMirrorUuid;
    private String srcEndPoint;
    private String dstEndPoint;
    /**
     * Stored by constant name, so renaming a SessionType constant breaks reading rows that are
     * already saved.
     */
    @Enumerated(EnumType.STRING)
    private SessionType type;
    /**
     * The status can be null; the inventory then reports null instead of a name.
     */
    @Enumerated(EnumType.STRING)
    private SessionStatus status;
    /**
     * Internal id taken from the session sequence table. PortMirrorConstant ties it to the hosts'
     * 10-bit session ids, with at most 1023 per host.
     */
    private long internalId;
    /**
     * Only written; there is no getter, and the inventory does not expose the owning account.
     */
    private String accountUuid;

    @Override
    public Object toInventory() {
        return PortMirrorSessionInventory.valueOf(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPortMirrorUuid() {
        return portMirrorUuid;
    }

    public void setPortMirrorUuid(String portMirrorUuid) {
        this.portMirrorUuid = portMirrorUuid;
    }

    public String getSrcEndPoint() {
        return srcEndPoint;
    }

    public void setSrcEndPoint(String srcEndPoint) {
        this.srcEndPoint = srcEndPoint;
    }

    public String getDstEndPoint() {
        return dstEndPoint;
    }

    public void setDstEndPoint(String dstEndPoint) {
        this.dstEndPoint = dstEndPoint;
    }

    public SessionType getType() {
        return type;
    }

    public void setType(SessionType type) {
        this.type = type;
    }

    public SessionStatus getStatus() {
        return status;
    }

    public void setStatus(SessionStatus status) {
        this.status = status;
    }

    public long getInternalId() {
        return internalId;
    }

    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }
}
