/*
 * Wraps one location fix from the log. ParsedLocation parses the node's nested text into an
 * android Location, and writeContents serializes it back as a location element with the provider
 * attribute.
 */
package app.eventlog;

import android.location.Location;

import location.ParsedLocation;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Represents a location event.
 */
public class LocationEvent extends LocationProviderEvent {
  private final Location location;
  
  public LocationEvent(Node n) {
    super(n);
    
    // The text sits two levels down, in the first child's first child.
    final String locationData = n.getFirstChild().getFirstChild().getNodeValue();
    this.location = ParsedLocation.parse(provider, locationData);
    // ParsedLocation.parse returns null for unparseable data, so loading the log fails here.
    if (location == null) {
      throw new IllegalArgumentException("Invalid location event: " + n.toString());
    }
  }
 
  public Location getLocation() {
    return location;
  }
  
  @Override
  protected void writeContents(Writer w) throws IOException {
    final String locationData = new ParsedLocation(location).serialize();
    w.write("<location provider='" + NavigationEventLog.escapeAttribute(provider) + "'>" + locationData + "</location>");
  }
}
