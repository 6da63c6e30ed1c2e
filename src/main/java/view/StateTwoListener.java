/*
 * On a ready notification, refreshes the owner's current view, but only when one is set and the
 * owner's state is 2.
 */
package view;

import app.photo.ReadyListener;

class StateTwoListener implements ReadyListener
{
    final NavigationLayer owner;
    
    StateTwoListener(final NavigationLayer owner) {
        this.owner = owner;
    }
    
    @Override
    public void onReady() {
        if (this.owner.currentView != null) {
            if (this.owner.getState() == 2) {
                this.owner.currentView.refresh();
            }
        }
    }
}
