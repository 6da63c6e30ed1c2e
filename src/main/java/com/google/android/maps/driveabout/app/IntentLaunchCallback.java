/*
 * Captures an activity and an intent at construction so that starting navigation can be deferred
 * until the trigger fires.
 */
package com.google.android.maps.driveabout.app;

import android.content.Intent;

/**
 * Trigger that replays the captured intent through startNavigation.
 */
class IntentLaunchCallback implements Trigger {
    final NavigationActivity activity;
    final Intent intent;

    IntentLaunchCallback(NavigationActivity navigationActivity, Intent intent2) {
        this.activity = navigationActivity;
        this.intent = intent2;
    }

    @Override
    public void fire() {
        this.activity.startNavigation(this.intent);
    }
}
