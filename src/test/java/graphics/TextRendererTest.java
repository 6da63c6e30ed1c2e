package graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextRendererTest {
  /** Every character 3 pixels wide, lines 10 high. */
  private static class FixedLayout implements TextLayout {
    @Override public int getWidth() { return 3; }
    @Override public int getHeight() { return 10; }
    @Override public int getAdvance(char c) { return 3; }
    @Override public int measure(String str) { return 3 * str.length(); }
    @Override public int measureRange(String str, int start, int end) { return 3 * (end - start); }
    @Override public void draw(Canvas2 canvas, String str, int x, int y) { }
  }

  /** An icon font that renders 'k' only, 7 wide and 12 high. */
  private static class IconFont implements FontMetrics {
    @Override public String getName() { return "icons"; }
    @Override public boolean canRender(char ch) { return ch == 'k'; }
    @Override public boolean drawChar(char ch, Canvas2 dest, int x, int y) { return true; }
    @Override public int getAdvance(char ch) { return 7; }
    @Override public int getHeight(char ch) { return 12; }
    @Override public Image getGlyph(char ch) { return null; }
  }

  /** A marked glyph takes its icon's room; a glyph the icon font lacks takes none. */
  @Test
  public void measuresTextAndMarkedGlyphs() {
    int[] size = new int[2];
    TextRenderer.render(null, new FixedLayout(), "ab\1kc", 0, 0, size, new IconFont(), TextRenderer.defaultOptions);
    assertArrayEquals(new int[] {16, 12}, size);
    TextRenderer.render(null, new FixedLayout(), "ab\1zc", 0, 0, size, new IconFont(), TextRenderer.defaultOptions);
    assertArrayEquals(new int[] {9, 10}, size);
  }

  /** Lines break at the last space that fits and at line breaks; long words are cut only when asked. */
  @Test
  public void wrapsAtSpacesAndLineBreaks() {
    TextLayout font = new FixedLayout();
    assertArrayEquals(new String[] {"one two", "three", "four"},
        TextRenderer.wrap(21, Integer.MAX_VALUE, font, "one two three\nfour", 0, false));
    assertArrayEquals(new String[] {"abcd", "ef"}, TextRenderer.wrap(12, 5, font, "abcdef", 0, true));
    assertArrayEquals(new String[] {"abcdef"}, TextRenderer.wrap(12, 5, font, "abcdef", 0, false));
    assertEquals(1, TextRenderer.wrap(21, 1, font, "one two three", 0, false).length);
  }
}
