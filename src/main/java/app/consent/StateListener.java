package app.consent;

public class StateListener implements RmiConfirmRequest {
    private final AbstractConsentTask task;

    public StateListener(AbstractConsentTask task) {
        this.task = task;
    }

    /**
     * Ignored unless a sync is in progress. State 0 starts, 3 stops, and any other state
     * authorizes.
     */
    @Override
    public void onResult(int state) {
        if (AbstractConsentTask.syncInProgress) {
            if (state == 0) {
                task.onStartCore();
            } else if (state == 3) {
                task.onStopCore();
            } else {
                task.onAuthorize();
            }
        }
    }
}
