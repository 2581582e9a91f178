// Stand-in for the management node: a system tag row.
package org.fenlario.header.tag;

import javax.persistence.Entity;

@Entity
public class SystemTagVO extends TagAO {
    private boolean inherent;

    public void setInherent(boolean inherent) {
        this.inherent = inherent;
    }
}
