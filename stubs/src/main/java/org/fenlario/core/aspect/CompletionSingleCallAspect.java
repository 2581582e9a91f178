// Stand-in for the management node: the aspect that lets a completion's success or fail body run once.
package org.fenlario.core.aspect;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;

public class CompletionSingleCallAspect {
    private static final CompletionSingleCallAspect instance = new CompletionSingleCallAspect();

    private final Set<Key> called = new HashSet<>();
    private final ReferenceQueue<Object> cleared = new ReferenceQueue<>();

    public static CompletionSingleCallAspect aspectOf() {
        return instance;
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(Object target, AroundClosure closure) {
        if (firstCall(target)) {
            proceed(target, closure);
        }
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(Object target, AroundClosure closure) {
        if (firstCall(target)) {
            proceed(target, closure);
        }
    }

    private static void proceed(Object target, AroundClosure closure) {
        try {
            closure.run(new Object[]{target});
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private synchronized boolean firstCall(Object target) {
        for (Reference<?> r; (r = cleared.poll()) != null; ) {
            called.remove(r);
        }
        return called.add(new Key(target, cleared));
    }

    /** A weak key compared by the identity of its target. */
    private static class Key extends WeakReference<Object> {
        private final int hash;

        Key(Object target, ReferenceQueue<Object> queue) {
            super(target, queue);
            hash = System.identityHashCode(target);
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object o) {
            return o == this || o instanceof Key && get() != null && ((Key) o).get() == get();
        }
    }
}
