package com.google.android.maps.driveabout.app;

import app.navigation.GuidanceStep;

/**
 * Holds a step and its distance so the current state's upcoming-instruction call can run later.
 */
class UpcomingInstructionTask implements Runnable {
    final NavigationListenerRelay owner;
    final GuidanceStep item;
    final int flags;

    UpcomingInstructionTask(NavigationListenerRelay owner, GuidanceStep item, int flags) {
        this.owner = owner;
        this.item = item;
        this.flags = flags;
    }

    @Override
    public void run() {
        this.owner.owner.navigationController.getStateMachine().onUpcomingInstruction(this.item, this.flags);
    }
}
