package com.google.android.maps.driveabout.vector;

/**
 * How a tile layer gets its tiles: how many tile entries its buffer source keeps, how much detail
 * it asks for (the screen size in pixels a tile may reach before its four children are used
 * instead), and whether it asks for the tiles around the view ahead of time.
 */
public class DownloaderOptions {
  /** What a layer made without options uses. */
  public static final DownloaderOptions DEFAULT = new DownloaderOptions(64, 256, false);

  private final int cacheSize;
  private final int detailFactor;
  private final boolean prefetch;

  public DownloaderOptions(int cacheSize, int detailFactor, boolean prefetch) {
    this.cacheSize = cacheSize;
    this.detailFactor = detailFactor;
    this.prefetch = prefetch;
  }

  /** The given options, or the defaults for null. */
  static DownloaderOptions orDefault(DownloaderOptions options) {
    return options == null ? DEFAULT : options;
  }

  public int getCacheSize() {
    return cacheSize;
  }

  public int getDetailFactor() {
    return detailFactor;
  }

  public boolean isPrefetch() {
    return prefetch;
  }
}
