package com.google.googlenav.android;

import android.net.UrlQuerySanitizer;

import R.ErrorLog;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * {@link UrlQuerySanitizer} that unescapes values as UTF-8.
 */
public class UrlDecoder extends UrlQuerySanitizer {
  /**
   * Charset used by unescape for both the bytes and the decoded string.
   */
  private final String encoding = "utf-8";
  
  /**
   * Constructs an empty sanitizer.
   */
  public UrlDecoder() {}

  /**
   * Constructs a sanitizer for {@code addressUrl}.
   */
  public UrlDecoder(String addressUrl) {
    super(addressUrl);
  }

  /**
   * Converts the percent-encoded byte to a char.
   */
  private static char toChar(byte b) {
    // Masks to 0..255 so bytes above 0x7F do not sign-extend. For example, byte -61 becomes char
    // 195 (0xC3).
    return (char) (((int) b) & 0xFF);
  }

  /**
   * Returns the value of a hexadecimal digit (0-9, a-f, A-F), or -1 if the
   * character isn't a digit.
   */
  private static int hexDigitValue(char digit) {
    if ((digit >= '0') && (digit <= '9')) {
      return ((int) digit) - '0';
    } else if ((digit >= 'A') && (digit <= 'F')) {
      return ((int) digit) - 'A' + 10;
    } else if ((digit >= 'a') && (digit <= 'f')) {
      return ((int) digit) - 'a' + 10;
    }
    return -1;
  }
  
  public static String decode(String string) {
    return decode(string, "utf-8");
  }

  /**
   * Decodes the 'application/x-www-form-urlencoded' string.
   *
   * <ul>
   * <li> Space characters are encoded as '+'.</li>
   * <li> Other characters are encoded as '%HH', a percent sign and two
   * hexadecimal digits; invalid sequences are kept as they are.</li>
   * </ul>
   *
   * @param encodedString
   *          the String to decode
   * @param encoding
   *          The name of a supported character encoding.
   *
   * @return the newly decoded String, or {@code encodedString} if the
   *         encoding is not supported
   */
  public static String decode(String encodedString, String encoding) {
    // A null encodedString throws NullPointerException, which is not caught here.
    try {
      byte[] inputBytes = null;
      // Characters are first encoded in the target charset, so non-ASCII input passes through as
      // its own bytes.
      inputBytes = encodedString.getBytes(encoding);
      int len = inputBytes.length;
      ByteArrayOutputStream outputBytes = new ByteArrayOutputStream(len);

      for (int i = 0; i < len; ++i) {
        char next = toChar(inputBytes[i]);
        if (next == '+') {
          outputBytes.write(' ');
        } else if ((next == '%') && (i + 2 < len)) {
          int value1 = hexDigitValue(toChar(inputBytes[i + 1]));
          int value2 = hexDigitValue(toChar(inputBytes[i + 2]));
          if ((value1 >= 0) && (value2 >= 0)) {
            // For example, "%C3%A9" writes bytes 0xC3 and 0xA9, which decode in UTF-8 as "é".
            outputBytes.write(value1 * 0x10 + value2);
            // Skips the two hex digits already consumed.
            i += 2;
          } else {
            // Don't convert invalid %xx to ASCII code.
            outputBytes.write(next);
          }
        } else {
          outputBytes.write(next);
        }
      }

      // Bytes from several consecutive %HH escapes are decoded together, so multi-byte characters
      // come back whole.
      return outputBytes.toString(encoding);
    } catch (UnsupportedEncodingException e) {
      ErrorLog.error("Unsupported encoding " + encoding, e);
      return encodedString;
    }
  }

  @Override
  public String unescape(String s) {
    return decode(s, encoding);
  }
}
