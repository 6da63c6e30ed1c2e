/*
 * Marker event that playback turns into RequestQueue.setNetworkDisabled(true). It has no fields
 * and serializes as an empty networksdisabled element.
 */
package app.eventlog;

import app.event.Event;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Represents a simulated network disabled event.
 */
public class NetworkDisabledEvent extends Event {
  public NetworkDisabledEvent() {
  }
  
  public NetworkDisabledEvent(Node n) {
    super(n);
  }
  
  @Override
  protected void writeContents(Writer w) throws IOException {
    w.write("<networksdisabled/>");
  }
}
