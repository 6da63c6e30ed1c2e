package app.consent;

public class StateListener implements RmiConfirmRequest {
    private final AbstractConsentTask task;

    public StateListener(AbstractConsentTask task) {
        this.task = task;
    }

    /**
     * Ignored unless a sync is in progress. State 0 starts; 3 (the server's result 2) shows the
     * account notice and any other state the failure notice.
     */
    @Override
    public void onResult(int state) {
        if (AbstractConsentTask.syncInProgress) {
            if (state == 0) {
                task.onStartCore();
            } else if (state == 3) {
                AbstractConsentTask.requestAccountNotice(task);
            } else {
                AbstractConsentTask.requestFailureNotice(task);
            }
        }
    }
}
