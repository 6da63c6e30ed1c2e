/*
 * Checks that Encoding.encode uses the URL-safe alphabet and adds '=' padding only when its flag
 * is true.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodingTest {
  @Test
  public void usesUrlSafeAlphabetAndPadsOnlyWhenAsked() {
    byte[] data = {(byte) 0xFB, (byte) 0xFF, (byte) 0xBF, 0x01};
    assertEquals("-_-_AQ", Encoding.encode(data, false));
    // Four bytes leave one byte past a full group of three, so padding adds two '='.
    assertEquals("-_-_AQ==", Encoding.encode(data, true));
  }
}
