package state;

/**
 * Told when something a view draws from has changed, so the view can refresh itself.
 */
public interface StateListener {
  void onStateChanged(StateChange stateChange);
}
