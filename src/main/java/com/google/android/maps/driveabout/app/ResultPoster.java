package com.google.android.maps.driveabout.app;

import app.navigation.GuidanceStep;

/**
 * Holds a step and its flags so the step-changed call to the navigator's listener can run later.
 */
class ResultPoster implements Runnable {
    final NavigationListenerRelay owner;
    final GuidanceStep item;
    final int flags;

    ResultPoster(final NavigationListenerRelay owner, final GuidanceStep item, final int flags) {
        this.owner = owner;
        this.item = item;
        this.flags = flags;
    }

    @Override
    public void run() {
        this.owner.owner.navigator.getListener().onStepChanged(this.item, this.flags);
    }
}
