/*
 * Holds one orientation reading built from the node's provider, time and orientation attributes,
 * and writes the same three attributes back.
 */
package app.eventlog;

import java.io.IOException;
import java.io.Writer;

import location.OrientationReading;

import org.w3c.dom.Node;

/**
 * Represents an Orientation event.
 */
public class OrientationEvent extends LocationProviderEvent {
  private final OrientationReading orientation;
  
  public OrientationEvent(Node n) {
    super(n);
    // A non-numeric time or orientation attribute throws NumberFormatException while the log
    // loads.
    orientation =
        new OrientationReading(getAttribute(n, "provider"),
                               Long.parseLong(getAttribute(n, "time")),
                               Float.parseFloat(getAttribute(n, "orientation")));
  }
  
  public OrientationReading getOrientation() {
    return orientation;
  }
  
  @Override
  protected void writeContents(Writer w) throws IOException {
    w.write("<orientation provider='" + NavigationEventLog.escapeAttribute(provider)
        + "' time='" + orientation.getTime() + "' orientation='"
        + orientation.getOrientation() + "'/>");
  }
}
