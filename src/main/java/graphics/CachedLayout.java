package graphics;

import java.util.Hashtable;

/**
 * A layout whose string widths are kept in a table shared by the layouts of one factory. Each
 * width is filed under the layout's key (its direction, fonts and suffix) and the string.
 */
class CachedLayout implements TextLayout {
  private final TextLayout layout;
  private final String key;
  /** Text direction: 1, 2 or 3. */
  private final int direction;
  /** Lines a layout spans. */
  private final int lines;
  private final Hashtable cache;

  CachedLayout(TextLayout layout, String key, int direction, int lines, Hashtable cache,
      String suffix) {
    this.layout = layout;
    this.key = key;
    this.direction = direction;
    this.lines = lines;
    this.cache = cache;
    // The suffix is already the last part of the key.
  }

  @Override
  public int getWidth() {
    return layout.getWidth();
  }

  @Override
  public int getHeight() {
    return layout.getHeight() * lines;
  }

  @Override
  public int getAdvance(char c) {
    return layout.getAdvance(c);
  }

  @Override
  public int measure(String str) {
    String entry = key + "_" + direction + "_" + str;
    Integer width = (Integer) cache.get(entry);
    if (width == null) {
      width = Integer.valueOf(layout.measure(str));
      cache.put(entry, width);
    }
    return width.intValue();
  }

  @Override
  public int measureRange(String str, int start, int end) {
    return measure(str.substring(start, end));
  }

  @Override
  public void draw(Canvas2 canvas, String str, int x, int y) {
    layout.draw(canvas, str, x, y);
  }
}
