/*
 * Marks networks being enabled. It carries no data beyond what the Event base holds and is written
 * as an empty networksenabled element.
 */
package app.eventlog;

import app.event.Event;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

public class NetworksEnabledEvent extends Event {
    public NetworksEnabledEvent() {
    }

    public NetworksEnabledEvent(Node node) {
        super(node);
    }

    @Override protected void writeContents(Writer w) throws IOException {
        w.write("<networksenabled/>");
    }
}
