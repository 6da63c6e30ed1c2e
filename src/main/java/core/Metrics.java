package core;

/**
 * Sizes the map's drawing code shares. Icons come as bitmaps at the screen's base density; a
 * bitmap at least {@link #getMaxIconHeight()} pixels high is a high-resolution icon, which the
 * vector labels draw at 40% of the density scale so it shows at an icon's size.
 */
public class Metrics {
  /** Height, in bitmap pixels, from which an icon counts as high-resolution. */
  private static final int MAX_ICON_HEIGHT = 64;

  private static final Metrics instance = new Metrics(MAX_ICON_HEIGHT);

  private final int maxIconHeight;

  private Metrics(int maxIconHeight) {
    this.maxIconHeight = maxIconHeight;
  }

  public static Metrics getInstance() {
    return instance;
  }

  public int getMaxIconHeight() {
    return maxIconHeight;
  }
}
