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
     * Hides the progress indicator before retrying on expiry.
     */
    @Override
    public void onExpired() {
        this.owner.hideProgress();
        this.owner.retry();
    }
}
