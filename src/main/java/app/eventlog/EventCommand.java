/*
 * Declares a command that runs with a parameter map against an event log and the navigation UI. It
 * returns a boolean and writes text into the supplied StringBuilder.
 */
package app.eventlog;

import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewController;

import java.util.HashMap;

public interface EventCommand {
    String[] getCommandNames();

    boolean execute(HashMap params, NavigationEventLog eventLog, NavigationActivity activity,
            NavigationViewController viewController, StringBuilder result);
}
