package core;

/**
 * Told that a map overlay was switched on or off. The overlay hears about its controls as their
 * model.ChangeHandler (onChange when one is tapped, onClear on a long press).
 */
public interface OverlayToggleListener {
  void onToggle(boolean on);
}
