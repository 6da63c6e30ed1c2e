package model;

/**
 * Told when the application's activity pauses, and whether it is finishing.
 */
public interface PauseListener {

  void handlePause(boolean isFinishing);
}
