/*
 * Defers releasing an event: the event is bound when the runnable is built, and run releases it on
 * whichever thread executes the runnable.
 */
package com.google.android.maps.driveabout.app;

import net.Event;

/**
 * Runnable that releases the captured event when run.
 */
class EventReleaseRunnable implements Runnable {
    final Event event;
    final DriveAboutListener owner;

    EventReleaseRunnable(DriveAboutListener driveAboutListener, Event event2) {
        this.owner = driveAboutListener;
        this.event = event2;
    }

    @Override
    public void run() {
        this.event.release();
    }
}
