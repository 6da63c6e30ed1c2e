/*
 * Passes when a GuidanceEvent from the last lookback milliseconds (default 10000) has the
 * requested step name. When "text" is given, the event's text must also fully match that regex.
 * The scan runs newest-first and stops at the first older event, so it relies on a
 * timestamp-ordered log with wall-clock timestamps.
 */
package app.eventlog;

import app.event.Event;
import app.navigation.GuidanceStep;

import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewController;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Asserts on guidance in the log.
 *
 */
public class GuidanceValidator implements EventCommand {
  /**
   * Returns true if the guidance event has the guidance type = guidance and the text matches
   * the specified regex.
   */
  private static boolean matchesGuidance(String guidance, String text, GuidanceEvent g) {
    // The step type indexes STEP_NAMES so the event can be compared with the "guidance" parameter
    // by name.
    final String thisGuidance = GuidanceStep.STEP_NAMES[g.getStepType()];
    
    return thisGuidance.equals(guidance)
        && (text == null || (g.getText() != null && g.getText().matches(text)));
  }
  
  @Override
  public boolean execute(HashMap params, NavigationEventLog log,
      NavigationActivity activity, NavigationViewController nvc, StringBuilder failureDescription) {
    final String guidance = (String) params.get("guidance");
    final String text = (String) params.get("text");
    final int lookback = (params.get("lookback") == null) ? 10000 : Integer.parseInt((String) params.get("lookback"));
    
    
    // Example: at 50000 ms with the default lookback, the scan ends at the first event stamped
    // before 40000.
    long timeStamp = System.currentTimeMillis() - lookback;
    final List events = log.getEvents();
    for (ListIterator i = events.listIterator(events.size()); i.hasPrevious(); ) {
      final Event eb = (Event) i.previous();
      if (eb.getTimestamp() < timeStamp) break;
      if (eb instanceof GuidanceEvent) {
        GuidanceEvent g = (GuidanceEvent) eb;
        if (matchesGuidance(guidance, text, g)) {
          return true;
        }
      }
    }
    
    return false;
  }

  
  @Override
  public String[] getCommandNames() {
    // Only "guidance" is required; AssertionEvent rejects nodes without it.
    return new String[] { "guidance" };
  }
}
