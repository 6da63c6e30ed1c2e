/*
 * Passes when the newest StateTransitionEvent in the log moved to the state named by the "state"
 * parameter. Unlike the text checks there is no time window; the whole log is searched backwards.
 */
package app.eventlog;

import app.event.Event;

import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewController;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Asserts the current/next navigation state.
 *
 */
public class StateValidator implements EventCommand {

  private String findLastState(NavigationEventLog log) {
    // Attempt to find the state transition event closest to this
    String lastState = null;
    final List events = log.getEvents();
    for (ListIterator i = events.listIterator(events.size()); i.hasPrevious();) {
      final Event event = (Event) i.previous();
      if (event instanceof StateTransitionEvent) {
        lastState = ((StateTransitionEvent) event).getToName();
        break;
      }
    }
    
    return lastState;
  }

  
  @Override
  public boolean execute(HashMap params, NavigationEventLog log,
      NavigationActivity activity, NavigationViewController nvc, StringBuilder failureDescription) {
    final String expectedState = (String) params.get("state");
    final String actualState = findLastState(log);
    // With no transition in the log, actualState is null, so the check fails and reports "Actual
    // State: null".
    if (expectedState.equals(actualState)) {
      return true;
    } else {
      failureDescription.append("Actual State: " + actualState);
      return false;
    }
  }

  @Override
  public String[] getCommandNames() {
    // "state" is required, so AssertionEvent guarantees the parameter is present before execute
    // runs.
    return new String[] { "state" };
  }

}
