/*
 * Handles the outcome of an account switch for a PlaceScreen. refresh and setEnabled(false) both
 * dismiss progress and show message 681. setEnabled(true) adopts the place's pending account,
 * shows 682, flags and rebuilds the home menu and marks the screen ready.
 */
package app.ui;

import app.directions.StringLookup;
import app.directions.Switchable;

class LoginCallback implements Switchable {
    final PlaceScreen owner;

    LoginCallback(PlaceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        owner.tracker.dismissProgress();
        owner.tracker.showMessage(StringLookup.lookup(681));
    }

    @Override
    public void setEnabled(boolean enabled) {
        owner.tracker.dismissProgress();
        if (enabled) {
            owner.place.setAccount(owner.place.getPendingAccount());
            owner.tracker.showMessage(StringLookup.lookup(682));
            owner.tracker.getHome().getMenu().setDirty(true);
            owner.tracker.getHome().getMenu().rebuild();
            owner.markReady();
        } else {
            owner.tracker.showMessage(StringLookup.lookup(681));
        }
    }
}
