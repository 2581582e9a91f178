// Stand-in for the management node: called when a global config gets a new value.
package org.fenlario.core.config;

@FunctionalInterface
public interface GlobalConfigUpdateExtensionPoint {
    void updateGlobalConfig(GlobalConfig oldConfig, GlobalConfig newConfig);
}
