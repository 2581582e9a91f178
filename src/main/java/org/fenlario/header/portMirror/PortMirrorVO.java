/*
 * Persistent port mirror: a named, stateful record tied to one mirror network. toInventory builds
 * a PortMirrorInventory with every field except accountUuid.
 */
package org.fenlario.header.portMirror;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.fenlario.header.vo.ResourceVO;

@Entity
public class PortMirrorVO extends ResourceVO {
    private String name;
    private String description;
    /**
     * Stored by constant name, so renaming Enabled or Disabled breaks reading rows that are
     * already saved.
     */
    @Enumerated(EnumType.STRING)
    private PortMirrorState state;
    private String mirrorNetworkUuid;
    /**
     * Only written; no getter and no inventory field exposes the owning account.
     */
    private String accountUuid;

    @Override
    public Object toInventory() {
        return PortMirrorInventory.valueOf(this);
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

    public PortMirrorState getState() {
        return state;
    }

    public void setState(PortMirrorState state) {
        this.state = state;
    }

    public String getMirrorNetworkUuid() {
        return mirrorNetworkUuid;
    }

    public void setMirrorNetworkUuid(String mirrorNetworkUuid) {
        this.mirrorNetworkUuid = mirrorNetworkUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }
}
