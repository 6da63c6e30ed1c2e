/*
 * Scheduled task whose execute commits the application's ByteCache store; it is built with a
 * LatitudeOptInStore and a Scheduler that goes to BaseTask.
 */
package app.consent;

import R.AppContext;
import task.BaseTask;
import task.Scheduler;

class CacheFlushTask extends BaseTask
{

    final LatitudeOptInStore store;

    CacheFlushTask(LatitudeOptInStore store, Scheduler callback)
    {
        super(callback);
        this.store = store;
    }

    @Override
    public void execute()
    {
        AppContext.getInstance().getStore().commit();
    }
}
