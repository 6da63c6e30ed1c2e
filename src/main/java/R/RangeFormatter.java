/*
 * Declares one method that turns two long bounds into a string.
 */
package R;

public interface RangeFormatter {
  String formatRange(long between, long and);
}
