/*
 * Relays status callbacks from a PlacemarkSender. onDone hides the sender host's progress, and
 * onMessage shows the title and message on the page through showItems, with a null first argument.
 */
package app.ui;

import app.directions.NavigationListener;

class ShowErrorListener implements StatusListener {

    final PlacemarkSender parent;
    final NavigationListener page;

    ShowErrorListener(PlacemarkSender parent, NavigationListener page) {
        this.parent = parent;
        this.page = page;
    }

    @Override
    public void onDone() {
        this.parent.host.hideProgress();
    }

    @Override
    public void onMessage(String title, String message) {
        this.page.showItems(null, title, message);
    }
}
