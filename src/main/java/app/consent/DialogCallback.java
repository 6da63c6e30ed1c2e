package app.consent;

import app.directions.AccountSession;
import app.ui.ChoiceListener;
import net.RequestQueue;

/**
 * Cancel and done both restore the task's account name and finish the wizard. Select only enqueues
 * a consent message with the chosen index.
 */
class DialogCallback implements ChoiceListener {
    final RetryingConsentTask task;

    DialogCallback(RetryingConsentTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        AccountSession.getInstance().setAccountName(task.accountName);
        task.wizard.finish();
    }

    @Override
    public void onSelect(int index) {
        RequestQueue.getInstance().enqueue(new ConsentMessage(true, index, new StateListener(task.accountName), new LogMessageSender()));
    }

    @Override
    public void onDone() {
        AccountSession.getInstance().setAccountName(task.accountName);
        task.wizard.finish();
    }
}
