/*
 * Marks a location provider being enabled, read from or written as a locationenabled element. It
 * passes the timestamp or the node on to its LocationProviderEvent base.
 */
package app.eventlog;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

public class LocationEnabledEvent extends LocationProviderEvent {
    public LocationEnabledEvent(long timestamp, String provider) {
        super(timestamp, provider);
    }

    public LocationEnabledEvent(Node node) {
        super(node);
    }

    @Override protected void writeContents(Writer w) throws IOException {
        w.write("<locationenabled provider='" + NavigationEventLog.escapeAttribute(provider) + "'/>");
    }

}
