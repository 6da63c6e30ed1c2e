/*
 * Posted through the fetcher so every registered ready listener is notified on its thread.
 */
package app.photo;

class FlushPendingRunnable implements Runnable {

  final PhotoCache owner;

  FlushPendingRunnable(final PhotoCache owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.notifyListeners(owner.pendingListeners);
  }

}
