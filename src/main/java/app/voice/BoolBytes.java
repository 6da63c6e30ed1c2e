/*
 * Encodes a boolean as a one-byte array, 1 or 0, and decodes it by comparing only the first byte
 * with 1.
 */
package app.voice;

class BoolBytes
{
  private BoolBytes() {}

  static boolean isTrue(byte[] bytes)
  {
    return (bytes[0] == trueBytes[0]);
  }

  static byte[] toBytes(boolean bool)
  {
    return bool ? trueBytes : falseBytes;
  }
  
  private final static byte[] trueBytes  = {1};
  private final static byte[] falseBytes = {0};
}
