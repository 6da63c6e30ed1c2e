package view;

import task.BaseTask;
import task.Scheduler;

class ReloadCallback extends BaseTask
{
    /** The result slots of the store finder screens showing now (setActive). */
    private static final java.util.Vector activeSlots = new java.util.Vector();

    final StoreFinderScreen owner;
    
    ReloadCallback(final StoreFinderScreen owner, final Scheduler callback) {
        super(callback);
        this.owner = owner;
    }
    
    /**
     * Hides the map controller's progress indicator before reloading the result on expiry.
     */
    @Override
    public void onExpired() {
        this.owner.screen.hideProgress();
        this.owner.reload();
    }

    /**
     * Marks the result slot as shown by a store finder screen (true) or no longer (false); a
     * screen holds one slot while it is shown.
     */
    static synchronized void setActive(int slot, boolean active) {
        Integer key = new Integer(slot);
        if (active) {
            if (!activeSlots.contains(key)) {
                activeSlots.addElement(key);
            }
        } else {
            activeSlots.removeElement(key);
        }
    }

    static synchronized boolean isActive(int slot) {
        return activeSlots.contains(new Integer(slot));
    }
}
