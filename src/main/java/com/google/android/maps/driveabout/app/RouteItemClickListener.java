/*
 * Selects the tapped list item as the current step, passing true to updateStep, where the button
 * listeners pass false.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;
import android.widget.AdapterView;

import app.navigation.RouteStep;

class RouteItemClickListener implements AdapterView.OnItemClickListener {
    final UIEventHandler uiHandler;

    RouteItemClickListener(UIEventHandler uIEventHandler) {
        this.uiHandler = uIEventHandler;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's items must be RouteStep, or the cast throws.
        this.uiHandler.updateStep((RouteStep) adapterView.getItemAtPosition(position), true);
    }
}
