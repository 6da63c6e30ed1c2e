package store;

/**
 * An on/off feature setting.
 */
public interface Toggle {

  /**
   * Turns the feature on; returns false when it was on already and override is false.
   */
  boolean enable(boolean override);

  void reset();

  boolean isEnabled();

  /**
   * @return whether enable was called since the toggle was created
   */
  boolean isTouched();

  /**
   * @return whether the user may not change the toggle
   */
  boolean isLocked();
}
