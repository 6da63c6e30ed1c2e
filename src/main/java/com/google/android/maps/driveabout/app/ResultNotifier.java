package com.google.android.maps.driveabout.app;

import app.navigation.GuidanceStep;

/**
 * Holds a step and its flags so the step-progress call to the navigator's listener can run later.
 */
class ResultNotifier implements Runnable {
    final NavigationListenerRelay owner;
    final GuidanceStep item;
    final int flags;

    ResultNotifier(NavigationListenerRelay owner, GuidanceStep item, int flags) {
        this.owner = owner;
        this.item = item;
        this.flags = flags;
    }

    @Override
    public void run() {
        this.owner.owner.navigator.getListener().onStepProgress(this.item, this.flags);
    }
}
