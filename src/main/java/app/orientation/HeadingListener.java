package app.orientation;

/**
 * An interface for listening to a heading value (such as a compass value).
 *
 * @see OrientationProvider
 */
public interface HeadingListener {
  /**
   * Callback for when the heading changes. Provides the listener with the
   * latest compass heading value.
   */
  void onHeadingChanged(float heading);
}
