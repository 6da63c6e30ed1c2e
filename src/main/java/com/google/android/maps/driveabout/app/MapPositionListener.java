package com.google.android.maps.driveabout.app;

class MapPositionListener implements PositionListener {
    final UIEventHandler uiHandler;

    MapPositionListener(UIEventHandler uIEventHandler) {
        this.uiHandler = uIEventHandler;
    }

    @Override
    public void onPositionUpdate(int x, int y, float scaleFactor, int offsetX, int offsetY, int rotation, int tilt) {
        // Passes every position update to the current handler unchanged.
        this.uiHandler.stateMachine.getCurrentState().onMapMoved(x, y, scaleFactor, offsetX, offsetY, rotation, tilt);
    }
}
