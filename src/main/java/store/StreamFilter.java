package store;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the streams that records are read from, for records stored encoded (compressed).
 */
public interface StreamFilter {

  /** Returns a stream giving the decoded content of the given one. */
  InputStream decode(InputStream stream) throws IOException;
}
