// Stand-in for the management node: the base of every message on the bus.
package org.fenlario.header.message;

import org.fenlario.core.Platform;
import org.fenlario.header.core.AsyncBackup;

public abstract class Message implements AsyncBackup {
    private transient String id = Platform.getUuid();
    private transient String serviceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
