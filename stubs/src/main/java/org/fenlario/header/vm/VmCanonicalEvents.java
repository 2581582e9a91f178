// Stand-in for the management node: the vm's canonical events.
package org.fenlario.header.vm;

public class VmCanonicalEvents {
    public static final String VM_FULL_STATE_CHANGED_PATH = "/vm/state/change";

    public static class VmStateChangedData {
        private String oldState;
        private String newState;
        private VmInstanceInventory inventory;

        public String getOldState() {
            return oldState;
        }

        public void setOldState(String oldState) {
            this.oldState = oldState;
        }

        public String getNewState() {
            return newState;
        }

        public void setNewState(String newState) {
            this.newState = newState;
        }

        public VmInstanceInventory getInventory() {
            return inventory;
        }

        public void setInventory(VmInstanceInventory inventory) {
            this.inventory = inventory;
        }
    }
}
