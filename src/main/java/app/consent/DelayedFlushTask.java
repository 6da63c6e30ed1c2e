/*
 * Runnable that, when run, flushes owner.host.menu on the ErrorCallback it holds.
 */
package app.consent;

class DelayedFlushTask implements Runnable {

    final ErrorCallback owner;

    DelayedFlushTask(ErrorCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.menu.flush();
    }
}
