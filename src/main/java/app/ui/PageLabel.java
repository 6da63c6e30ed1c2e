package app.ui;

/**
 * A label the wizard shows over its pages once a request it waits for has succeeded (the history
 * screen's photo upload, ErrorCallback.onData); apply shows it.
 */
public interface PageLabel {

  void apply();
}
