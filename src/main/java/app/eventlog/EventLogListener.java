package app.eventlog;

/**
 * Listener for event log related events.
 *
 */
public interface EventLogListener {
  /**
   * The player calls only the overload that matches the event's type, so each event reaches one
   * overload.
   */
  public void onEvent(UiEvent e);
  public void onEvent(TouchEvent e);
  public void onEvent(KeyPressEvent e);
}
