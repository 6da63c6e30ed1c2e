package com.google.android.maps.driveabout.app;

import net.RequestQueue;
import app.speech.BundleLoader;
import app.speech.SpeechPlayer;

/**
 * Mode 1 (the speech engine lacks its language data) has the current state ask whether to install
 * it, and mode 2 swaps in a fresh speech player. Any other mode does nothing.
 */
class ModeSwitchRunnable implements Runnable {
    final int mode;
    final ServiceTickListener owner;

    ModeSwitchRunnable(ServiceTickListener serviceTickListener, int i) {
        this.owner = serviceTickListener;
        this.mode = i;
    }

    @Override
    public void run() {
        if (this.mode == 1) {
            this.owner.service.navigator.onTtsDataMissing();
        } else if (this.mode == 2) {
            BundleLoader.load(RequestQueue.getInstance(), this.owner.service.getApplicationContext());
            // The new player is registered with speechController before the old one is released
            // and replaced.
            SpeechPlayer player = new SpeechPlayer();
            this.owner.service.speechController.setListener(player);
            this.owner.service.alertProvider.release();
            this.owner.service.alertProvider = player;
        }
    }
}
