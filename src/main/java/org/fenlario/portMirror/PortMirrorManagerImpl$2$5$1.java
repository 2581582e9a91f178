/*
 * Callback of the return request for the destination tunnel ip. On success it deletes that ip's
 * mirror-network used-ip row and moves the flow on.
 */
package org.fenlario.portMirror;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpInventory;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpVO;

class PortMirrorManagerImpl$2$5$1 extends CloudBusCallBack {
    final PortMirrorManagerImpl$2$5 outer;

    private final MirrorNetworkUsedIpInventory dstTunnelIp;
    private final FlowTrigger trigger;
    PortMirrorManagerImpl$2$5$1(PortMirrorManagerImpl$2$5 outer, AsyncBackup backup, AsyncBackup[] backups, MirrorNetworkUsedIpInventory dstTunnelIp, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;

        this.dstTunnelIp = dstTunnelIp;
        this.trigger = trigger;
    }


    @Override
    public void run(MessageReply reply) {
        // A refused return keeps the used-IP record and fails the flow.
        if (!reply.isSuccess()) {
            trigger.fail(reply.getError());
            return;
        }
        // Deleting by the tunnel ip's uuid works because this row shares its uuid with the used-ip
        // record it wraps.
        outer.outer.impl.dbf.removeByPrimaryKey(dstTunnelIp.getUuid(), MirrorNetworkUsedIpVO.class);
        trigger.next();
    }
}
