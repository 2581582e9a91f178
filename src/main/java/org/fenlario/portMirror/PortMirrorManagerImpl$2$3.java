/*
 * Flow that deletes the row linking the session to its mirror network, found by the session uuid.
 * It only touches the database, so it moves on at once, and its rollback restores nothing.
 */
package org.fenlario.portMirror;

import java.util.Map;

import org.fenlario.core.db.Q;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.portMirror.PortMirrorSessionInventory;
import org.fenlario.header.portMirror.PortMirrorSessionMirrorNetworkRefVO;
import org.fenlario.header.portMirror.PortMirrorSessionMirrorNetworkRefVO_;

class PortMirrorManagerImpl$2$3 implements Flow {
    final PortMirrorManagerImpl$2 outer;

    private final PortMirrorSessionInventory inv;
    PortMirrorManagerImpl$2$3(PortMirrorManagerImpl$2 outer, PortMirrorSessionInventory inv) {
        this.outer = outer;

        this.inv = inv;
        this.__name__ = "clear-DB-for-port-mirror";
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // If no link row exists, nothing is deleted and the flow still moves on, so this step does
        // not fail when the row is already gone.
        PortMirrorSessionMirrorNetworkRefVO refVO = Q.New(PortMirrorSessionMirrorNetworkRefVO.class).eq(PortMirrorSessionMirrorNetworkRefVO_.sessionUuid, inv.getUuid()).find();
        if (refVO != null) {
            outer.impl.dbf.removeByPrimaryKey(refVO.getUuid(), PortMirrorSessionMirrorNetworkRefVO.class);
        }
        trigger.next();
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        trigger.rollback();
    }

        String __name__;
    }
