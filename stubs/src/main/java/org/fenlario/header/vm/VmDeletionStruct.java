// Stand-in for the management node: the context of a VM deletion cascade.
package org.fenlario.header.vm;

public class VmDeletionStruct {
    private VmInstanceInventory inventory;

    public VmInstanceInventory getInventory() {
        return inventory;
    }

    public void setInventory(VmInstanceInventory inventory) {
        this.inventory = inventory;
    }
}
