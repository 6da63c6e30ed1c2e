package store;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding of texts (UTF-8, a space as '+'), and stored bytes as a DataInput.
 */
public class UrlEncoder {
  private UrlEncoder() {
  }

  public static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @throws IOException when text holds a malformed escape
   */
  public static String decode(String text) throws IOException {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (IllegalArgumentException e) {
      throw new IOException("malformed escape in " + text);
    }
  }

  public static DataInput toDataInput(byte[] data) {
    return new DataInputStream(new ByteArrayInputStream(data));
  }
}
