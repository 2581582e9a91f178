// Stand-in for the management node: extensions are the Spring beans of the asked type.
package org.fenlario.core.componentloader;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class PluginRegistry {
    @Autowired
    private ApplicationContext context;

    public <T> List<T> getExtensionList(Class<T> clz) {
        return new ArrayList<>(context.getBeansOfType(clz).values());
    }
}
