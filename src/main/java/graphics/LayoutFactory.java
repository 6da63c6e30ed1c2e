package graphics;

/**
 * Makes text layouts for a text direction, a font family (name or station font), a point size and
 * the product font.
 */
public interface LayoutFactory {
  TextLayout createLayout(int interfaceDir, boolean nameFont, boolean stationFont, int fontPointSize,
      boolean productFont);
}
