package app.speech;

/** Dispatches the finish event of a media alert to its listeners.  */
class AlertDispatch implements Runnable {
  final AlertTimer timer;
  final AlertListener[] listeners;

  AlertDispatch(AlertTimer pending, AlertListener[] listeners) {
    this.timer = pending;
    this.listeners = listeners;
  }

  @Override public void run() {
    for (AlertListener listener : listeners) {
      listener.onAlertFinished(timer.owner);
    }
  }
}
