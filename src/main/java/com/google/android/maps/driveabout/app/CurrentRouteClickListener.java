/*
 * Re-applies the step currently selected in the view controller, passing false as the second
 * argument to updateStep.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

class CurrentRouteClickListener implements View.OnClickListener {
    final UIEventHandler uiHandler;

    CurrentRouteClickListener(UIEventHandler uIEventHandler) {
        this.uiHandler = uIEventHandler;
    }

    @Override
    public void onClick(View v) {
        this.uiHandler.updateStep(this.uiHandler.viewController.getSelectedStep(), false);
    }
}
