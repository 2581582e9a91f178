// Stand-in for the management node: the "vmInstance" service. It runs the message carried by a
// RefreshPortMirrorSessionOverlapMsg in that vm's queue, one at a time per vm, and replies with its reply.
package org.fenlario.node;

import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.header.AbstractService;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.portMirror.RefreshPortMirrorSessionOverlapMsg;
import org.springframework.beans.factory.annotation.Autowired;

public class VmInstanceService extends AbstractService {
    @Autowired
    private CloudBus bus;
    @Autowired
    private ThreadFacade thdf;

    @Override
    public String getId() {
        return "vmInstance";
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg instanceof RefreshPortMirrorSessionOverlapMsg)) {
            bus.dealWithUnknownMessage(msg);
            return;
        }
        RefreshPortMirrorSessionOverlapMsg omsg = (RefreshPortMirrorSessionOverlapMsg) msg;
        thdf.chainSubmit(new ChainTask(omsg) {
            @Override
            public String getSyncSignature() {
                return "vm-" + omsg.getVmInstanceUuid();
            }

            @Override
            public void run(SyncTaskChain chain) {
                bus.send(omsg.getMessage(), new CloudBusCallBack(chain) {
                    @Override
                    public void run(MessageReply reply) {
                        bus.reply(omsg, reply);
                        chain.next();
                    }
                });
            }

            @Override
            public String getName() {
                return "refresh-port-mirror-session-overlap-of-vm-" + omsg.getVmInstanceUuid();
            }
        });
    }
}
