// Stand-in for the management node: the aspect that logs what a body throws before passing it on.
package org.fenlario.core.aspect;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class LogSafeAspect {
    private static final CLogger logger = Utils.getLogger(LogSafeAspect.class);
    private static final LogSafeAspect instance = new LogSafeAspect();

    public static LogSafeAspect aspectOf() {
        return instance;
    }

    public void ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(Object target, AroundClosure closure) {
        try {
            closure.run(new Object[]{target});
        } catch (RuntimeException | Error e) {
            logger.warn(String.format("%s threw", target.getClass().getName()), e);
            throw e;
        } catch (Throwable t) {
            logger.warn(String.format("%s threw", target.getClass().getName()), t);
            throw new RuntimeException(t);
        }
    }
}
