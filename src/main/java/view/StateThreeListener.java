/*
 * On a ready notification, refreshes the owner's current view, but only when one is set and the
 * owner's state is 3.
 */
package view;

import app.photo.ReadyListener;

class StateThreeListener implements ReadyListener
{
    final NavigationLayer owner;
    
    StateThreeListener(final NavigationLayer owner) {
        this.owner = owner;
    }
    
    @Override
    public void onReady() {
        if (this.owner.currentView != null) {
            if (this.owner.getState() == 3) {
                this.owner.currentView.refresh();
            }
        }
    }
}
