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
        // Only ACTION_DOWN is handled. Volume up and down (24, 25) send +1 and -1, and search (84)
        // is swallowed.
        if (e.getAction() == 0) {
            // DPAD_CENTER (23) is left unconsumed so the dialog's default handling still runs.
            if (keyCode == 23) {
                return false;
            }
            if (keyCode == 24) {
                this.uiHandler.adjustVolume(1);
                return true;
            } else if (keyCode == 25) {
                this.uiHandler.adjustVolume(-1);
                return true;
            } else if (keyCode == 84) {
                return true;
            }
        }
        return false;
    }
}
