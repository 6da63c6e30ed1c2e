/*
 * Lifecycle listener for a PlaceScreen that acts only on onStop, passing action 1703 with id 0 and
 * a null value to the owner's visit.
 */
package app.ui;

import app.directions.LifecycleListener;

class ListenerAdapter implements LifecycleListener {
    final PlaceScreen owner;

    ListenerAdapter(PlaceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        owner.visit(1703, 0, null);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onReset() {
    }
}
