package app.text;

import android.text.BidiFormatter;

/**
 * Prepares text for an interface laid out right to left.
 */
public final class BidiUtil {

  private BidiUtil() {
  }

  /**
   * Wraps the text in directional marks, where its own direction differs from the right-to-left
   * context, so text put before or after it keeps its place; null gives null.
   */
  public static String format(String text) {
    return text == null ? null : BidiFormatter.getInstance(true).unicodeWrap(text);
  }
}
