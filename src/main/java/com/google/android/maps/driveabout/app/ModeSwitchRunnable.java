package com.google.android.maps.driveabout.app;

import net.RequestQueue;
import app.speech.BundleLoader;
import app.speech.SpeechPlayer;

/**
 * Mode 1 releases the navigation controller's resources, and mode 2 swaps in a fresh speech
 * player. Any other mode does nothing.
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
            this.owner.service.navigationController.releaseResources();
        } else if (this.mode == 2) {
            BundleLoader.load(RequestQueue.getInstance(), this.owner.service.getApplicationContext());
            // The new player is registered with destinationTracker before the old one is released
            // and replaced.
            SpeechPlayer player = new SpeechPlayer();
            this.owner.service.destinationTracker.addListener(player);
            this.owner.service.speechPlayer.release();
            this.owner.service.speechPlayer = player;
        }
    }
}
