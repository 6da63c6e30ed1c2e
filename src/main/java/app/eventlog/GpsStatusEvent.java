/*
 * Records a GPS status snapshot made of a type code, a satellite count and the number of
 * satellites used. It is built either from live values or from a logged gpsstatus element, and it
 * is written back in that same element form.
 */
package app.eventlog;

import app.event.Event;
import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

public class GpsStatusEvent extends Event {

    private final int type;
    private final int satellites;
    private final int numUsed;

    public GpsStatusEvent(int type, int satellites, int numUsed) {
        this.type = type;
        this.satellites = satellites;
        this.numUsed = numUsed;
    }

    public GpsStatusEvent(Node node) {
        super(node);
        // Each of the three attributes is read with Integer.parseInt, so a non-numeric value
        // throws NumberFormatException and the element cannot be loaded.
        type = Integer.parseInt(getAttribute(node, "type"));
        satellites = Integer.parseInt(getAttribute(node, "satellites"));
        numUsed = Integer.parseInt(getAttribute(node, "numUsed"));
    }

    public int getType() {
        return type;
    }

    @Override protected void writeContents(Writer w) throws IOException {
        w.write("<gpsstatus type='" + type + "' satellites='" + satellites + "' numUsed='" + numUsed + "'/>");
    }

    public int getSatellites() {
        return satellites;
    }

    public int getNumUsed() {
        return numUsed;
    }
}
