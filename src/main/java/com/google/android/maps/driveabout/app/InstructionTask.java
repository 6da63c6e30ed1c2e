package com.google.android.maps.driveabout.app;

import app.navigation.GuidanceStep;

/**
 * Holds a step and its time so the current state's instruction call can run later.
 */
class InstructionTask implements Runnable {
    final NavigationListenerRelay owner;
    final GuidanceStep item;
    final int flags;

    InstructionTask(final NavigationListenerRelay owner, final GuidanceStep item, final int flags) {
        this.owner = owner;
        this.item = item;
        this.flags = flags;
    }

    @Override
    public void run() {
        this.owner.owner.navigationController.getStateMachine().onInstruction(this.item, this.flags);
    }
}
