/*
 * Deletes the port mirrors of a PortMirrorVO deletion cascade through DeletePortMirrorMsg, once the
 * session extension has deleted their sessions. Only "deletion.delete" and "deletion.forceDelete" do
 * any work.
 */
package org.fenlario.portMirror;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cascade.AbstractAsyncCascadeExtension;
import org.fenlario.core.cascade.CascadeAction;
import org.fenlario.core.cascade.CascadeConstant;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.portMirror.PortMirrorInventory;
import org.fenlario.header.portMirror.PortMirrorVO;

/**
 * Cascade step for PortMirrorVO that turns a deletion into one DeletePortMirrorMsg for each mirror
 * and reports a single result.
 */
public class PortMirrorCascadeExtension extends AbstractAsyncCascadeExtension {
    @Autowired
    private CloudBus bus;
    /**
     * The resource name the cascade matches this extension on: the simple class name of
     * PortMirrorVO.
     */
    private static final String NAME = PortMirrorVO.class.getSimpleName();

    @Override
    public void asyncCascade(CascadeAction action, Completion completion) {
        // Any other action code, such as a check, succeeds at once with nothing sent.
        if (action.isActionCode(CascadeConstant.DELETION_DELETE_CODE, CascadeConstant.DELETION_FORCE_DELETE_CODE)) {
            handleDeletion(action, completion);
        } else {
            completion.success();
        }
    }

    private void handleDeletion(CascadeAction action, Completion completion) {
        // The issuer context must be a list of PortMirrorInventory. The cast is unchecked, so
        // wrong content fails only when an element is used.
        List<PortMirrorInventory> invs = (List<PortMirrorInventory>) action.getParentIssuerContext();
        // Errors are collected here from the reply callbacks, rather than taken from the list that
        // While passes to done.
        ErrorCodeList errorCodes = new ErrorCodeList();
        // Each mirror gets its own message, and every callback calls done whether or not its reply
        // succeeded. One failed deletion therefore does not stop the others.
        new While<>(invs).all((inv, whileCompletion) -> {
            DeletePortMirrorMsg msg = new DeletePortMirrorMsg();
            msg.setUuid(inv.getUuid());
            // Routes the message to the port mirror service instance that owns this mirror's uuid.
            bus.makeTargetServiceIdByResourceUuid(msg, "portMirror", inv.getUuid());
            bus.send(msg, new CloudBusCallBack(whileCompletion) {
                @Override
                public void run(MessageReply reply) {
                    if (!reply.isSuccess()) {
                        errorCodes.getCauses().add(reply.getError());
                    }
                    whileCompletion.done();
                }
            });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // Only the first collected error is reported. For example, if two deletions fail,
                // the cascade fails with the first error and the second is dropped.
                if (errorCodes.getCauses().isEmpty()) {
                    completion.success();
                } else {
                    completion.fail(errorCodes.getCauses().get(0));
                }
            }
        });
    }

    @Override
    public List<String> getEdgeNames() {
        // Nothing cascades into a port mirror; it is only deleted as the issuer itself.
        return new ArrayList<>();
    }

    @Override
    public String getCascadeResourceName() {
        return NAME;
    }

    /**
     * Returns null because no resource is cascaded below a port mirror, which matches the empty
     * edge list.
     */
    @Override
    public CascadeAction createActionForChildResource(CascadeAction action) {
        return null;
    }
}
