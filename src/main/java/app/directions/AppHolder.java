package app.directions;

import task.Scheduler;

// # Provides the shared callback instance.
public class AppHolder {
    private AppHolder() {
    }

    /**
     * Returns ServiceHolder.callback; the private constructor means no instance is ever made.
     */
    public static Scheduler getInstance() {
        return ServiceHolder.callback;
    }
}
