/*
 * Lifecycle callbacks for a PlaceScreen: a stop posts a RefreshRunnable to the tracker's display
 * state, and a reset marks the screen ready.
 */
package app.ui;

import app.directions.LifecycleListener;

class PlaceStateListener implements LifecycleListener {
	final PlaceScreen owner;

	PlaceStateListener(PlaceScreen screen) {
		owner = screen;
	}

	public void onStart() {
	}

	public void onStop() {
		owner.tracker.getDisplayState().post(new RefreshRunnable(this));
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onReset() {
		owner.markReady();
	}
}
