/*
 * Stops navigation on the activity whenever the dialog it is attached to is cancelled.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class CancelListener2 implements DialogInterface.OnCancelListener {
    final NavigationActivity activity;

    CancelListener2(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.stopNavigation();
    }
}
