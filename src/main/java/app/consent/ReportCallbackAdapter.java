/*
 * ChoiceListener for an OptInTask's dialog. Every choice is logged through Log2 under type 61 and
 * then starts the task's wizard. Cancel and done also remove the task's layer as an AccountSession
 * listener. Select instead enqueues a StateChangeRequest built with true, the chosen action type
 * and 0, with a StateListener that wraps the same layer.
 */
package app.consent;

import app.directions.AccountSession;
import app.ui.ChoiceListener;
import R.Log2;
import net.RequestQueue;

class ReportCallbackAdapter
    implements ChoiceListener
{

    final OptInTask task;

    ReportCallbackAdapter(OptInTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel()
    {
        Log2.log((short)61, "a", "roi");
        AccountSession.getInstance().removeListener(task.layer);
        task.wizard.ensureStarted();
    }

    @Override
    public void onSelect(int actionType)
    {
        Log2.log((short)61, "a", "oi");
        task.wizard.ensureStarted();
        StateChangeRequest request = new StateChangeRequest(true, actionType, 0, new StateListener(task.layer));
        RequestQueue.getInstance().enqueue(request);
    }

    @Override
    public void onDone()
    {
        Log2.log((short)61, "a", "coi");
        AccountSession.getInstance().removeListener(task.layer);
        task.wizard.ensureStarted();
    }
}
