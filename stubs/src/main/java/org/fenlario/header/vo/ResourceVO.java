// Stand-in for the management node: the base of every entity with a uuid.
package org.fenlario.header.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class ResourceVO {
    @Id
    @Column
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // Entities of the module override this with their inventory.
    public Object toInventory() {
        return this;
    }
}
