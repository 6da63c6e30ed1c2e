/*
 * Passes when a MessageEvent logged within the last lookback milliseconds (default 10000) has a
 * message fully matching the "text" regex. When "tag" is given, its tag must also fully match that
 * regex. The log is walked newest-first, and the walk stops at the first event older than the
 * window.
 */
package app.eventlog;

import app.event.Event;
import app.event.MessageEvent;

import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewController;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Asserts text in the log.
 *
 */
public class LogTextValidator implements EventCommand {
  /**
   * Returns true if the event is tagged with the specified tag and contains a message matching
   * the specified text regex.
   */
  private static boolean matchesTaggedEvent(String tag, String text, MessageEvent m) {
    // A null tag or text matches anything; String.matches requires the whole string to match.
    return (tag == null || m.getTag().matches(tag)) && (text == null || m.getMessage().matches(text));
  }
  
  @Override
  public boolean execute(HashMap params, NavigationEventLog log,
      NavigationActivity activity, NavigationViewController nvc, StringBuilder failureDescription) {
    final String tag = (String) params.get("tag");
    final String text = (String) params.get("text");
    final int lookback = (params.get("lookback") == null) ? 10000 : Integer.parseInt((String) params.get("lookback"));
    
    
    long timeStamp = System.currentTimeMillis() - lookback;
    final List events = log.getEvents();
    for (ListIterator i = events.listIterator(events.size()); i.hasPrevious(); ) {
      final Event eb = (Event) i.previous();
      if (eb.getTimestamp() < timeStamp) break;
      if (eb instanceof MessageEvent) {
        MessageEvent m = (MessageEvent) eb;
        if (matchesTaggedEvent(tag, text, m)) return true;
      }
    }
    
    return false;
  }

  @Override
  public String[] getCommandNames() {
    // Only "text" is required, so tag is optional.
    return new String[] { "text" };
  }
  
  
}
