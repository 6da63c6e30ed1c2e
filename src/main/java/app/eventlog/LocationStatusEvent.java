/*
 * Records a provider status change with an integer status and an optional extras Bundle. Only the
 * provider and status are serialized, so extras exist only for events built in code.
 */
package app.eventlog;

import android.os.Bundle;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Represents a status change in the location provider.
 */
public class LocationStatusEvent extends LocationProviderEvent {
  private final int status;
  private Bundle extras;

  public LocationStatusEvent(long timeStamp, String provider, int status, Bundle extras) {
    super(timeStamp, provider);
    this.status = status;
    this.extras = extras;
  }
  
  /**
   * Extras stay null for events read from a node; a non-numeric status attribute throws
   * NumberFormatException.
   */
  public LocationStatusEvent(Node n) {
    super(n);
    this.status = Integer.parseInt(getAttribute(n, "status"));
  }
  
  public int getStatus() {
    return status;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void writeContents(Writer w) throws IOException {
    w.write("<locationstatuschanged provider='" 
        + NavigationEventLog.escapeAttribute(provider) + "' status='" + status + "'/>");
  }

  public Bundle getExtras() {
    return extras;
  }
}
