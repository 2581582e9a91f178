package org.fenlario.portMirror;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpInventory;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpVO;

/**
 * Reply handler for returning the source tunnel IP to its L3 network.
 */
class PortMirrorManagerImpl$2$4$1 extends CloudBusCallBack {
    final PortMirrorManagerImpl$2$4 outer;

    private final MirrorNetworkUsedIpInventory srcTunnelIp;
    private final FlowTrigger trigger;
    PortMirrorManagerImpl$2$4$1(PortMirrorManagerImpl$2$4 outer, AsyncBackup backup, AsyncBackup[] backups, MirrorNetworkUsedIpInventory srcTunnelIp, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;

        this.srcTunnelIp = srcTunnelIp;
        this.trigger = trigger;
    }


    @Override
    public void run(MessageReply reply) {
        // The mirror-network used-IP record is removed only after the L3 service has accepted the
        // return request. The flow then resumes; a refused return keeps the record and fails it.
        if (!reply.isSuccess()) {
            trigger.fail(reply.getError());
            return;
        }
        outer.outer.impl.dbf.removeByPrimaryKey(srcTunnelIp.getUuid(), MirrorNetworkUsedIpVO.class);
        trigger.next();
    }
}
