// Stand-in for the management node: the aspect that answers what a throwing callback or task backs up.
package org.fenlario.core.aspect;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBusImpl;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.core.AbstractCompletion;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.Message;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class AsyncBackupAspect {
    private static final CLogger logger = Utils.getLogger(AsyncBackupAspect.class);
    private static final AsyncBackupAspect instance = new AsyncBackupAspect();

    public static AsyncBackupAspect aspectOf() {
        return instance;
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(Object target, AroundClosure closure) {
        around(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(Object target, AroundClosure closure) {
        around(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(Object target, AroundClosure closure) {
        around(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(Object target, AroundClosure closure) {
        around(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(Object target, AroundClosure closure) {
        around(target, closure);
    }

    private void around(Object target, AroundClosure closure) {
        try {
            closure.run(new Object[]{target});
        } catch (Throwable t) {
            logger.warn(String.format("%s threw, answering its backups", target.getClass().getName()), t);
            ErrorCode error = Platform.toErrorCode(t);
            List<AsyncBackup> backups = target instanceof ChainTask ? ((ChainTask) target).getBackups()
                    : target instanceof AbstractCompletion ? ((AbstractCompletion) target).getBackups() : List.of();
            backups.forEach(b -> answer(b, error));
            if (target instanceof ChainTask) {
                for (Object o : closure.getState()) {
                    if (o instanceof SyncTaskChain) {
                        ((SyncTaskChain) o).next();
                    }
                }
            }
        }
    }

    private void answer(AsyncBackup backup, ErrorCode error) {
        if (backup instanceof Completion) {
            ((Completion) backup).fail(error);
        } else if (backup instanceof NoErrorCompletion) {
            ((NoErrorCompletion) backup).done();
        } else if (backup instanceof FlowTrigger) {
            ((FlowTrigger) backup).fail(error);
        } else if (backup instanceof WhileCompletion) {
            ((WhileCompletion) backup).done();
        } else if (backup instanceof SyncTaskChain) {
            ((SyncTaskChain) backup).next();
        } else if (backup instanceof Message) {
            CloudBusImpl.get().replyError((Message) backup, error);
        }
    }
}
