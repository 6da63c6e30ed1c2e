package app.directions;

import R.Log2;

/**
 * Records what the user did with a tracked result entry (a type-three item): the entry's id and
 * the action (1 directions, ...) go to the log as a layers event (code 67, "t").
 */
public final class ActionTracker {
  private ActionTracker() {
  }

  public static void record(String entryId, int action) {
    Log2.log((short) 67, "t", Log2.format(new String[] {"e=" + entryId, "a=" + action}));
  }
}
