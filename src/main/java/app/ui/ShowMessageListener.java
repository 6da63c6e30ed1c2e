/*
 * Relays status callbacks from a PlacemarkSender. onDone hides the sender host's progress, and
 * onMessage passes only the message to the page's setItemText, with an empty first argument and
 * the title dropped.
 */
package app.ui;

import app.directions.NavigationListener;

class ShowMessageListener implements StatusListener {

    final PlacemarkSender parent;
    final NavigationListener page;

    ShowMessageListener(PlacemarkSender parent, NavigationListener page) {
        this.parent = parent;
        this.page = page;
    }

    @Override
    public void onDone() {
        this.parent.host.hideProgress();
    }

    @Override
    public void onMessage(String title, String message) {
        this.page.setItemText("", message);
    }
}
