/*
 * Forwards a button click to the current state as a map click with a null position.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

import geo.LatLng;

class ClearSelectionClickListener implements View.OnClickListener {
    final UIEventHandler uiHandler;

    ClearSelectionClickListener(UIEventHandler uIEventHandler) {
        this.uiHandler = uIEventHandler;
    }

    @Override
    public void onClick(View v) {
        this.uiHandler.stateMachine.getCurrentState().onMapClick((LatLng) null);
    }
}
