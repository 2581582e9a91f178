// Stand-in for the management node: canonical events, delivered in process to the listeners of a path.
package org.fenlario.core.cloudbus;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class EventFacade {
    private static final CLogger logger = Utils.getLogger(EventFacade.class);
    private final Map<String, List<EventCallback>> listeners = new ConcurrentHashMap<>();

    public void on(String path, EventCallback callback) {
        listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(callback);
    }

    public void fire(String path, Object data) {
        for (EventCallback callback : listeners.getOrDefault(path, Collections.emptyList())) {
            try {
                callback.run(Collections.emptyMap(), data);
            } catch (Throwable t) {
                logger.warn(String.format("a listener of %s threw", path), t);
            }
        }
    }
}
