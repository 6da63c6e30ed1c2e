/*
 * Moves the selection one step back from the selected step, passing false to updateStep.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;

import app.navigation.RouteStep;

class PreviousStepClickListener implements View.OnClickListener {
    final UIEventHandler uiHandler;

    PreviousStepClickListener(UIEventHandler uIEventHandler) {
        this.uiHandler = uIEventHandler;
    }

    @Override
    public void onClick(View v) {
        RouteStep currentStep = this.uiHandler.viewController.getSelectedStep();
        // Does nothing when no step is selected.
        if (currentStep != null) {
            this.uiHandler.updateStep(currentStep.getPreviousStep(), false);
        }
    }
}
