/*
 * Base for events tied to a named location provider; the provider is either given directly or read
 * from the node's "provider" attribute.
 */
package app.eventlog;

import app.event.Event;

import org.w3c.dom.Node;

/**
 * Base class for all location and GPS events.
 */
public abstract class LocationProviderEvent extends Event {
  protected final String provider;

  public LocationProviderEvent(long timestamp, String provider) {
    super(timestamp);
    this.provider = provider;
  }

  public LocationProviderEvent(Node n) {
    super(n);
    // Interned, so equal provider names read from the log share one String instance.
    this.provider = getAttribute(n, "provider").intern();
  }
  
  public String getProvider() {
    return provider;
  }
}
