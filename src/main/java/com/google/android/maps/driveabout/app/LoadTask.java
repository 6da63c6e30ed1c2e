package com.google.android.maps.driveabout.app;

/**
 * Thread whose body calls loadItems on the captured source.
 */
class LoadTask extends Thread {
    final ContactSuggestionSource task;

    LoadTask(final ContactSuggestionSource task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        this.task.loadItems();
    }
}
