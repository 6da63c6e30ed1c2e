package R;

/**
 * Writes a time as its distance from another ("5 minutes ago", "in 2 hours"), in the platform's
 * language.
 */
public interface TimeFormatter {
  /** The time, in milliseconds, told relative to now. */
  String formatRelative(long time, long now);
}
