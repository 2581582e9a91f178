// Stand-in for the management node: runs a cascade over the extensions. Each extension whose edge names hold
// the action's parent issuer first descends with its child action, then gets the parent's action; last,
// the issuer's own extension gets the root action. The steps run one after another; the first failure
// ends the cascade.
package org.fenlario.core.cascade;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.springframework.beans.factory.annotation.Autowired;

public class CascadeFacade {
    @Autowired
    private PluginRegistry pluginRgty;

    public void asyncCascade(String actionCode, String issuer, Object context, Completion completion) {
        List<AbstractAsyncCascadeExtension> exts = pluginRgty.getExtensionList(AbstractAsyncCascadeExtension.class);
        CascadeAction root = new CascadeAction(actionCode, issuer, context);
        List<Map.Entry<AbstractAsyncCascadeExtension, CascadeAction>> steps = new ArrayList<>();
        walk(exts, root, steps);
        exts.stream().filter(ext -> issuer.equals(ext.getCascadeResourceName()))
                .forEach(ext -> steps.add(new SimpleEntry<>(ext, root)));
        run(steps, 0, completion);
    }

    public void asyncCascadeFull(String actionCode, String issuer, Object context, Completion completion) {
        asyncCascade(actionCode, issuer, context, completion);
    }

    private void walk(List<AbstractAsyncCascadeExtension> exts, CascadeAction action, List<Map.Entry<AbstractAsyncCascadeExtension, CascadeAction>> steps) {
        for (AbstractAsyncCascadeExtension ext : exts) {
            if (!ext.getEdgeNames().contains(action.getParentIssuer())) {
                continue;
            }
            CascadeAction child = ext.createActionForChildResource(action);
            if (child != null) {
                walk(exts, child, steps);
            }
            steps.add(new SimpleEntry<>(ext, action));
        }
    }

    private void run(List<Map.Entry<AbstractAsyncCascadeExtension, CascadeAction>> steps, int i, Completion completion) {
        if (i == steps.size()) {
            completion.success();
            return;
        }
        try {
            steps.get(i).getKey().asyncCascade(steps.get(i).getValue(), new Completion(completion) {
                @Override
                public void success() {
                    run(steps, i + 1, completion);
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    completion.fail(errorCode);
                }
            });
        } catch (Throwable t) {
            completion.fail(Platform.toErrorCode(t));
        }
    }
}
