/*
 * Logs a server request as a datarequest element with the given type label, the request's numeric
 * type and its hash code in hex.
 */
package app.event;

import java.io.IOException;
import java.io.Writer;

import net.Request;

/**
 * A server request.
 */
public class RequestEvent extends Event {
  private final String type;
  private int requestType;
  private int requestHash;
  
  public RequestEvent(String type, Request request) {
    this.type = type;
    // With a null request both fields stay 0, so the element shows requestType='0' and
    // request='0'.
    if (request != null) {
      requestType = request.getType();
      requestHash = request.hashCode();
    }
  }

  @Override
  protected void writeContents(Writer w) throws IOException {
    w.write("<datarequest " +
        "type='" + type + "' " +
        "requestType='" + requestType + "' " + 
        "request='" + Integer.toHexString(requestHash) + "' " +
      "/>");
    }

}
