package view;

import task.BaseTask;
import task.Callback;

class ReloadCallback extends BaseTask
{
    final StoreFinderScreen owner;
    
    ReloadCallback(final StoreFinderScreen owner, final Callback callback) {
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
}
