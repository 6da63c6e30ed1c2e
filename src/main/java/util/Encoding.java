package util;

import java.util.Base64;

/**
 * Bytes written as text that can stand in a URL: base64 with the URL-safe alphabet ('-' and '_'
 * in place of '+' and '/').
 */
public final class Encoding {
  private Encoding() {}

  /**
   * Returns the bytes in URL-safe base64.
   *
   * @param padded whether the text is filled to a multiple of four characters with '='
   */
  public static String encode(byte[] data, boolean padded) {
    Base64.Encoder encoder = Base64.getUrlEncoder();
    return (padded ? encoder : encoder.withoutPadding()).encodeToString(data);
  }
}
