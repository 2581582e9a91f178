/*
 * Reply to the candidate vm nic query. setInventories keeps the caller's list reference, so later
 * changes to that list show up here.
 */
package org.fenlario.header.portMirror;

import java.util.List;

import org.fenlario.header.message.APIReply;
import org.fenlario.header.vm.VmNicInventory;

public class APIGetCandidateVmNicsForPortMirrorReply extends APIReply {
    private List<VmNicInventory> inventories;

    public void setInventories(List<VmNicInventory> inventories) {
        this.inventories = inventories;
    }
}
