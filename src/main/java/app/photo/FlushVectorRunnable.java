/*
 * Posted through the fetcher to call onReady on each listener in the given vector, on that thread.
 */
package app.photo;

import java.util.Vector;

class FlushVectorRunnable implements Runnable {

  final PhotoCache owner;
  final Vector entries;

  FlushVectorRunnable(final PhotoCache owner, final Vector entries) {
    this.owner = owner;
    this.entries = entries;
  }

  @Override
  public void run() {
    owner.notifyListeners(entries);
  }

}
