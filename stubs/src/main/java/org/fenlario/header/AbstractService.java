// Stand-in for the management node: a service on the bus, reached by its id.
package org.fenlario.header;

import org.fenlario.header.message.Message;

public abstract class AbstractService {
    public abstract String getId();

    public abstract void handleMessage(Message msg);
}
