/*
 * When the dialog is cancelled, asks the UI handler to exit if no route is present.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final UIEventHandler uiHandler;

    DialogCancelListener2(UIEventHandler uIEventHandler) {
        this.uiHandler = uIEventHandler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.uiHandler.exitIfNoRoute();
    }
}
