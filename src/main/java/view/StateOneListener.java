package view;

import app.photo.ReadyListener;

class StateOneListener implements ReadyListener
{
    final NavigationLayer owner;
    
    StateOneListener(final NavigationLayer owner) {
        this.owner = owner;
    }
    
    /**
     * There is no currentView check here. Content is refreshed before the view, only in state 1.
     */
    @Override
    public void onReady() {
        if (this.owner.getState() == 1) {
            this.owner.refreshContent();
            this.owner.refreshView();
        }
    }
}
