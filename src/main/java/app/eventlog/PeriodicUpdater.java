/*
 * Each run performs one action picked by its owner's chooseAction, then posts the owner's
 * injectRunnable to the handler after delaySeconds seconds.
 */
package app.eventlog;

import android.os.Handler;

class PeriodicUpdater implements Runnable {

    final Handler handler;
    final RandomUIEventInjector owner;
    final int delaySeconds;

    PeriodicUpdater(RandomUIEventInjector owner, Handler handler, int delaySeconds) {
        this.owner = owner;
        this.handler = handler;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        owner.performAction(owner.chooseAction());
        // delaySeconds is converted to milliseconds; for example, 5 gives 5000.
        handler.postDelayed(owner.injectRunnable, delaySeconds * 1000);
    }
}
