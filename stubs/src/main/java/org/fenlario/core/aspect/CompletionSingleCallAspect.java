// Stand-in for the management node: the aspect that lets a completion's success or fail body run once.
package org.fenlario.core.aspect;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.aspectj.runtime.internal.AroundClosure;

public class CompletionSingleCallAspect {
    private static final CompletionSingleCallAspect instance = new CompletionSingleCallAspect();

    /** Completions keep Object's identity equality, so this holds each called target weakly by identity. */
    private final Set<Object> called = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static CompletionSingleCallAspect aspectOf() {
        return instance;
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(Object target, AroundClosure closure) {
        proceedOnce(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(Object target, AroundClosure closure) {
        proceedOnce(target, closure);
    }

    private void proceedOnce(Object target, AroundClosure closure) {
        if (!called.add(target)) {
            return;
        }
        try {
            closure.run(new Object[]{target});
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
