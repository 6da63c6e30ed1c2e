/*
 * Handles how an activation run for a PlaceScreen ends. On success it activates the place, shows
 * message 674, flags and rebuilds the home menu and marks the screen ready. On cancel or failure
 * it shows message 673.
 */
package app.ui;

import app.directions.StringLookup;
import app.sync.ResultCallback;

class ActivateCallback implements ResultCallback {
    final PlaceScreen owner;

    ActivateCallback(PlaceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onCancelled() {
        // Progress is dismissed on every outcome, cancel included, before any message is shown.
        owner.tracker.dismissProgress();
        owner.tracker.showMessage(StringLookup.lookup(673));
    }

    @Override
    public void onFinished(boolean success) {
        owner.tracker.dismissProgress();
        if (success) {
            owner.place.activate();
            owner.tracker.showMessage(StringLookup.lookup(674));
            owner.tracker.getHome().getMenu().setDirty(true);
            owner.tracker.getHome().getMenu().rebuild();
            owner.markReady();
        } else {
            owner.tracker.showMessage(StringLookup.lookup(673));
        }
    }
}
