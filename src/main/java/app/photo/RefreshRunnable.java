package app.photo;

/**
 * Notifies the ready listener after a background photo fetch succeeded.
 */
class RefreshRunnable implements Runnable {
  final PhotoFetchCallback fetchCallback;

  RefreshRunnable(PhotoFetchCallback callback) {
    this.fetchCallback = callback;
  }

  @Override
  public void run() {
    // The listener is used without a null check, so the callback must carry a non-null listener.
    fetchCallback.listener.onReady();
  }
}
