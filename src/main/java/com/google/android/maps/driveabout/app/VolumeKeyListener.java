/*
 * Handles key presses in a dialog: volume keys change the volume through the UI handler, and the
 * search key is consumed without action.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VolumeKeyListener implements DialogInterface.OnKeyListener {
    final NavigationView navigationView;
    final UIEventHandler uiHandler;

    VolumeKeyListener(UIEventHandler uIEventHandler, NavigationView navigationView2) {
        this.uiHandler = uIEventHandler;
        this.navigationView = navigationView2;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            // Explicitly left unconsumed, so the dialog's own handling applies.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                this.uiHandler.adjustVolume(1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                this.uiHandler.adjustVolume(-1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                // Consumed with no action, so the search key does nothing while the dialog is
                // open.
                return true;
            }
        }
        return false;
    }
}
