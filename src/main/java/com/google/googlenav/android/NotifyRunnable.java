package com.google.googlenav.android;

/**
 * Completes the layout of the owner's map controller, then wakes a thread
 * waiting on the lock.
 */
class NotifyRunnable
    implements Runnable {
  private final AndroidIntentHandler owner;
  private final Object lock;

  NotifyRunnable(AndroidIntentHandler owner, Object lock) {
    this.owner = owner;
    this.lock = lock;
  }

  @Override
  public void run() {
    // Layout completes before the notify, so the waiting thread resumes only after it. Holding the
    // lock is required for notify, which wakes one waiter.
    this.owner.mapController.completeLayout();

    synchronized (this.lock) {
      this.lock.notify();
    }
  }
}
