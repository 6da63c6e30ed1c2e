/*
 * Relays heading callbacks to an OrientationListener2 as OrientationReading objects tagged
 * android_orientation and stamped with the current wall-clock time.
 */
package location;

import app.orientation.HeadingListener;

class OrientationListener implements HeadingListener {

    private OrientationListener2 listener;

    @Override
    public void onHeadingChanged(float heading) {
        listener.onOrientationChanged(new OrientationReading("android_orientation", System.currentTimeMillis(), heading));
    }

    public void setListener(OrientationListener2 listener) { this.listener = listener; }
}
