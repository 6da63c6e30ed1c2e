/*
 * Adds navigation context to an event log: a destination URI, its intent action and a Waypoint.
 * Subclasses fill these fields in, and writeFooter appends them as a destination element before
 * closing the event-log element.
 */
package app.eventlog;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import app.event.Event;
import app.event.EventLog;
import app.navigation.Waypoint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class NavigationEventLog extends EventLog {

    private int historyLimit = 10;

    private int historyIndex = 0;
    private Location lastLocation;
    private Location firstLocation;
    private Location previousLocation;

    protected String uri;
    protected String action;
    protected Waypoint destination;


    public NavigationEventLog(Context context) {
        super(context);
    }

    private Location findFirstLocation() {
        for (Event e : (List<Event>) getEvents()) {
            if (e instanceof LocationEvent) {
                return ((LocationEvent) e).getLocation();
            }
        }
        return null;
    }

    @Override
    public void writeToFile(File f) throws IOException {
        previousLocation = lastLocation;
        // Looks up the first LocationEvent in the current events before the base class writes; the
        // result is null when the log holds none.
        firstLocation = findFirstLocation();
        super.writeToFile(f);
    }

    @Override protected void writeFooter(BufferedWriter w) throws IOException {
        // A log with no URI, such as a FileEventLog whose track lacked a destination element, gets
        // no destination line.
        if (uri != null) {
            w.write("<destination uri='" + escapeAttribute(uri) +
                    "' action='" + action + "'/>\n");
        }
        w.write("</event-log>\n");
    }

    public Uri getDestinationUri() {
        return Uri.parse(uri);
    }

    public String getAction() {
        return action;
    }


}
