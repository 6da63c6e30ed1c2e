/*
 * Flushes its RideTracker's logger when run, on whatever thread calls run.
 */
package app.directions;

class DeferredRunner implements Runnable {
    final RideTracker owner;
    DeferredRunner(RideTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.logger.flush();
    }
}
