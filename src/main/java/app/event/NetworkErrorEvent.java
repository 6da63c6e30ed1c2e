/*
 * Logs a network failure as a self-closing datarequest element of type onNetworkError with the
 * error code and whether the network ever worked.
 */
package app.event;

import java.io.IOException;
import java.io.Writer;

/**
 * A network error.
 */
public class NetworkErrorEvent extends Event {
  private final int errorCode;
  private final boolean networkEverWorked;

  public NetworkErrorEvent(int errorCode, boolean networkEverWorked) {
    this.errorCode = errorCode;
    this.networkEverWorked = networkEverWorked;
  }
  
  @Override
  protected void writeContents(Writer w) throws IOException {
    // An int and a boolean need no XML escaping.
    w.write("<datarequest " +
        "type='onNetworkError' " +
        "errorCode='" + errorCode + "' " +
        "networkEverWorked='" + networkEverWorked + "' " +
        "/>");
    }

}
