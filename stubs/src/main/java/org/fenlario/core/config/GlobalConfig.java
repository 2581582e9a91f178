// Stand-in for the management node: a global config, its default read from globalConfig/<category>.properties.
package org.fenlario.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenlario.header.exception.CloudRuntimeException;

public class GlobalConfig {
    private static final Map<String, GlobalConfig> configs = new ConcurrentHashMap<>();

    private final String category;
    private final String name;
    private volatile String value;
    private final List<GlobalConfigUpdateExtensionPoint> updateExtensions = new CopyOnWriteArrayList<>();

    public GlobalConfig(String category, String name) {
        this(category, name, loadDefault(category, name));
        configs.put(category + "." + name, this);
    }

    private GlobalConfig(String category, String name, String value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    private static String loadDefault(String category, String name) {
        String path = "globalConfig/" + category + ".properties";
        Properties props = new Properties();
        try (InputStream in = GlobalConfig.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            throw new CloudRuntimeException(String.format("cannot read %s: %s", path, e));
        }
        String v = props.getProperty(name);
        if (v == null) {
            throw new CloudRuntimeException(String.format("no default for global config %s.%s in %s", category, name, path));
        }
        return v.trim();
    }

    /** Puts every config back to its default, without listeners, for the next node in this process. */
    public static void reset() {
        for (GlobalConfig config : configs.values()) {
            config.value = loadDefault(config.category, config.name);
            config.updateExtensions.clear();
        }
    }

    /** The config of that category and name, or null. */
    public static GlobalConfig find(String category, String name) {
        return configs.get(category + "." + name);
    }

    public <T> T value(Class<T> clazz) {
        Object v;
        if (clazz == Long.class) {
            v = Long.valueOf(value);
        } else if (clazz == Integer.class) {
            v = Integer.valueOf(value);
        } else if (clazz == Boolean.class) {
            v = Boolean.valueOf(value);
        } else if (clazz == String.class) {
            v = value;
        } else {
            throw new CloudRuntimeException(String.format("global config %s.%s cannot be read as %s", category, name, clazz.getName()));
        }
        return clazz.cast(v);
    }

    public void installUpdateExtension(GlobalConfigUpdateExtensionPoint ext) {
        updateExtensions.add(ext);
    }

    /** Sets the value and calls every installed update extension with the old and the new config. */
    public void updateValue(String newValue) {
        GlobalConfig old = new GlobalConfig(category, name, value);
        value = newValue;
        for (GlobalConfigUpdateExtensionPoint ext : updateExtensions) {
            ext.updateGlobalConfig(old, this);
        }
    }
}
