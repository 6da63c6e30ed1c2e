package app.consent;

import app.directions.AccountSession;
import app.ui.ChoiceListener;
import net.RequestQueue;

/**
 * Cancel and done both detach the consent task and start the wizard. Select only enqueues
 * a consent message with the chosen index.
 */
class DialogCallback implements ChoiceListener {
    final RetryingConsentTask task;

    DialogCallback(RetryingConsentTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        AccountSession.getInstance().removeListener(task.layer);
        task.wizard.ensureStarted();
    }

    @Override
    public void onSelect(int index) {
        RequestQueue.getInstance().enqueue(new ConsentMessage(true, index, new StateListener(task.layer), new LogMessageSender()));
    }

    @Override
    public void onDone() {
        AccountSession.getInstance().removeListener(task.layer);
        task.wizard.ensureStarted();
    }
}
