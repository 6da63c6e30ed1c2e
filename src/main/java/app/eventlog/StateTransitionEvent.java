/*
 * Records a move between two navigation states and writes it as a stateTransition element naming
 * both. It has no constructor that reads it from XML.
 */
package app.eventlog;

import app.event.Event;
import app.navstate.NavigationState;

import java.io.IOException;
import java.io.Writer;

public class StateTransitionEvent extends Event {
    private final NavigationState from;
    private final NavigationState to;

    public StateTransitionEvent(NavigationState from, NavigationState to) {
        this.from = from;
        this.to = to;
    }

    String getToName() {
        // Both from and to must be non-null when names are read here or in writeContents.
        return to.getName();
    }

    @Override protected void writeContents(Writer w) throws IOException {
        w.write("<stateTransition from='" + from.getName() + "' to='" + to.getName() + "'/>");
    }
}
