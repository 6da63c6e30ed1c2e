/*
 * ResultHandler that reports an operation's lifecycle through the MapController's map model.
 * onReady opens a message with this object as the handler, onStop shows a message and closes the
 * dialog, and onReset closes the dialog. The other callbacks do nothing, and isBound always
 * returns false.
 */
package app.map;

import app.directions.LifecycleListener;
import app.directions.ResultHandler;
import app.directions.StringLookup;

class TrackMenuListener implements ResultHandler {

    final MapController view;

    TrackMenuListener(MapController view) {
        this.view = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        view.showMessage(StringLookup.lookup(393));
        view.getMapModel().closeDialog();

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onReady() {
        // Passing this as the handler routes the dialog's later stop or reset callbacks back to
        // this object.
        view.getMapModel().showMessage(null, StringLookup.lookup(391), this);
    }

    @Override
    public void bind(LifecycleListener progressCallback) {

    }

    @Override
    public void onReset() {
        view.getMapModel().closeDialog();
    }

    @Override
    public boolean isBound() {
        return false;
    }
}
