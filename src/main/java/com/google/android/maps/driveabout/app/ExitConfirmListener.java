/*
 * Any button of the dialog, since buttonId is ignored, sets the warning-shown preference to false
 * and then asks the navigator to start.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final NavigationActivity activity;

    ExitConfirmListener(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        RmiPreference.setWarningShown(this.activity, false);
        this.activity.navigationService.getNavigator().tryStart();
    }
}
