/*
 * Speech-init listener that wraps each result code in a ModeSwitchRunnable and posts it to the
 * service's navigator.
 */
package com.google.android.maps.driveabout.app;

import app.speech.SpeechInitListener;

class ServiceTickListener implements SpeechInitListener {
    final NavigationService service;

    ServiceTickListener(NavigationService service) {
        this.service = service;
    }

    @Override
    public void onResult(int result) {
        this.service.navigator.post(new ModeSwitchRunnable(this, result));
    }
}
