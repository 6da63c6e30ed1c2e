/*
 * Route directions for the second kind of request (flagValue 2). writeTo sends only buildNode(2),
 * with no time, data node or route index. It allows one route, reports a source index of 0, and is
 * always final.
 */
package app.directions;

import app.map.RemoteIconCache;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class ListPacket extends Directions {
    public ListPacket(RouteSession session) {
        super(session, null);
        this.flagValue = 2;
    }

    public ListPacket(RemoteIconCache cache) {
        super(cache);
        this.flagValue = 2;
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        this.buildNode(2).writeTo((OutputStream) output);
        return;
    }

    @Override
    public Directions copyInstance() {
        // The copy keeps no cache: the RouteSession constructor passes null to Directions.
        return new ListPacket(this.createInfo());
    }

    @Override
    public int getMaxRouteCount() {
        return 1;
    }

    @Override
    public boolean isNotFinal() {
        return false;
    }

    @Override
    int getSourceIndex() {
        return 0;
    }
}
