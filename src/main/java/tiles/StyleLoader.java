package tiles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the vector map's style (the raw vector_style resource) before the map tile store starts.
 * The style's format is not known here, so its bytes are kept as read, for the store that draws
 * with them.
 */
public class StyleLoader {
  private static byte[] style;

  private StyleLoader() {
  }

  /**
   * Reads the stream to its end and closes it. A read failure leaves the style loaded before in
   * place.
   */
  public static void load(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      synchronized (StyleLoader.class) {
        style = out.toByteArray();
      }
    } finally {
      in.close();
    }
  }

  /** The style's bytes as last loaded, or null before a load. */
  public static synchronized byte[] getStyle() {
    return style;
  }
}
