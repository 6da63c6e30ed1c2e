/*
 * Runnable posted to a Handler that calls its owner's heartbeat each time it runs.
 */
package location;

class HeartbeatRunnable implements Runnable {

    final TunnelLocationProvider owner;

    HeartbeatRunnable(TunnelLocationProvider owner) {
        this.owner = owner;
    }

    @Override
    public void run() { owner.heartbeat(); }
}
