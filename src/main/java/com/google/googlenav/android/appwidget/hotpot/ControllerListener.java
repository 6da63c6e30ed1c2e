package com.google.googlenav.android.appwidget.hotpot;

/**
 * Listener that is notified when a hotpot widget
 * refresh event has been completed. Note that this
 * callback does not provide implementors with the
 * specific details of what was returned, since
 * those responses are stored in a persistent repository
 * instead. Implementations should instead extract
 * the results from the repository.
 */
public interface ControllerListener {

  /**
   * Called once per request, whether it succeeds or fails. The service counts these against its
   * pending requests.
   */
  void onRequestComplete();

}
