/*
 * Relays each map size change to the UI handler's state machine by calling onMapMoved on whichever
 * state is current.
 */
package com.google.android.maps.driveabout.app;

class SizeChangeForwarder implements SizeListener {
    final UIEventHandler uiHandler;

    SizeChangeForwarder(UIEventHandler uIEventHandler) {
        this.uiHandler = uIEventHandler;
    }

    /**
     * The current state is looked up on every call, so after a state change, later sizes reach the
     * new state.
     */
    @Override
    public void onSizeChanged(int width, int height, float density, int offsetX, int offsetY, int rotation, int margin) {
        // Passes every size change to the current handler unchanged.
        this.uiHandler.stateMachine.getCurrentState().onMapMoved(width, height, density, offsetX, offsetY, rotation, margin);
    }
}
