/*
 * Records that a location provider was disabled. It carries only the timestamp and the provider
 * name, and it serializes as a locationdisabled element with the provider escaped.
 */
package app.eventlog;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Location disabled event.
 */
public class LocationDisabledEvent extends LocationProviderEvent {
  public LocationDisabledEvent(long timeStamp, String provider) {
    super(timeStamp, provider);
  }
  
  public LocationDisabledEvent(Node n) {
    super(n);
  }

  @Override
  protected void writeContents(Writer w) throws IOException {
    w.write("<locationdisabled provider='" + NavigationEventLog.escapeAttribute(provider) + "'/>");
  }
}
