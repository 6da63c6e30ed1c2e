package graphics;

import R.AppContext;

import java.util.Hashtable;

/**
 * Maintains an in-memory cache of layouts.  The cache is not limited, but it is keyed based on a combination of attributes.
 *
 */
public class CachingLayoutFactory implements LayoutFactory {
  private LayoutFactory delegate = AppContext.getInstance().getLayoutFactory();
  private Hashtable cache = new Hashtable();
  private static String keySuffix = "";

  public static void setKeySuffix(String keySuffix) { CachingLayoutFactory.keySuffix = keySuffix; }

  @Override
  public TextLayout createLayout(int interfaceDir, boolean nameFont, boolean stationFont, int fontPointSize,
      boolean productFont) {
    // Any value other than 2 or 3 maps to direction 1.
    int direction = interfaceDir == 3 ? 3
        : interfaceDir == 2 ? 2
            : 1;
    TextLayout layout = delegate.createLayout(interfaceDir, nameFont, stationFont, fontPointSize, productFont);
    // keySuffix is static, so setKeySuffix changes the keys of every instance created afterwards.
    // The delegate builds a new layout on every call.
    String key = AppContext.getCacheKeyPrefix() + "_" + interfaceDir + "_" + nameFont + "_" +
        stationFont + "_" + fontPointSize + "_" + productFont + "_" + keySuffix;
    return new CachedLayout(layout, key, direction, 1, cache, keySuffix);
  }

}
