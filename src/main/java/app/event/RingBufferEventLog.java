package app.event;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps an in-memory log.  Saves the last MAX_SIZE events added, and
 * can save the log to a file.
 *
 * It is synchronized (thread-safe).
 */
public class RingBufferEventLog extends EventLog {
  private static final int MAX_SIZE = 400;
  
  /**
   * Fixed ring of slots. start indexes the oldest event and count is the number of filled slots.
   */
  private final Event[] events = new Event[MAX_SIZE];
  private int start = 0;
  private int count = 0;
  
  public RingBufferEventLog(Context context) {
    super(context);
  }

  @Override
  public synchronized void add(Event event) {
    if (event == null) throw new NullPointerException();
    int slot;
    // When full, the oldest slot is overwritten and start advances, wrapping to 0.
    if (count == MAX_SIZE) {
      // Overwrite the oldest event.
      slot = start;
      start++;
      if (start == MAX_SIZE) start = 0;
    } else {
      // start stays 0 until the ring is full, so this index stays within bounds.
      slot = start + count;
      count++;
    }
    events[slot] = event;
  }

  @Override
  public synchronized List getEvents() {
    Event[] result;
    if (count < MAX_SIZE) {
      result = new Event[count];
      System.arraycopy(events, 0, result, 0, count);
    } else {
      // Use all elements.
      result = new Event[MAX_SIZE];
      // Copies start to end, then 0 to start, so the list runs from oldest to newest.
      System.arraycopy(events, start, result, 0, MAX_SIZE - start);
      System.arraycopy(events, 0, result, MAX_SIZE - start, start);
    }
    return Arrays.asList(result);
  }

}
