/*
 * Wraps each stream passed to decode in a GZIPInputStream, so callers read the decompressed bytes.
 */
package app;

import store.StreamFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** 
 * Provider for decoding streams for cache reads.
 */
class GzipDecodeFilter implements StreamFilter {
  final CacheLoader owner;

  GzipDecodeFilter(CacheLoader owner) {
    this.owner = owner;
  }

  @Override
  public InputStream decode(InputStream stream) throws IOException {
    // The GZIPInputStream constructor reads the gzip header at once, so a stream without a valid
    // header throws IOException here rather than on a later read.
    return new GZIPInputStream(stream);
  }
}
