/*
 * Defers updating an event: the event is bound when the runnable is built, and run calls its
 * update on whichever thread executes the runnable.
 */
package com.google.android.maps.driveabout.app;

import net.Event;

/**
 * Runnable that updates the captured event when run.
 */
class EventUpdateRunnable implements Runnable {
    final Event event;
    final DriveAboutListener owner;

    EventUpdateRunnable(DriveAboutListener driveAboutListener, Event event2) {
        this.owner = driveAboutListener;
        this.event = event2;
    }

    @Override
    public void run() {
        this.event.update();
    }
}
