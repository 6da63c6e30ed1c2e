package map;

import R.Log2;

import app.diagnostics.MapsLog;

/**
 * Passes the events and errors of {@link Log2} on to the map's diagnostic log, {@link MapsLog}.
 */
public class MapsLogListener implements Log2.Listener {

  public void onEvent(short code, String action, String data) {
    MapsLog.logDebug("Log2", code + Log2.SEPARATOR + action
        + (data == null ? "" : Log2.SEPARATOR + data));
  }

  public void onError(String tag, Throwable error, boolean ignored) {
    MapsLog.logException(ignored ? tag + " (ignored)" : tag, error);
  }
}
