package graphics;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import org.junit.Test;

public class CachedLayoutTest {
  /** A layout that makes every character 3 pixels wide and counts its measurements. */
  private static class CountingLayout implements TextLayout {
    int measured;

    @Override public int getWidth() { return 3; }
    @Override public int getHeight() { return 10; }
    @Override public int getAdvance(char c) { return 3; }
    @Override public int measure(String str) { measured++; return 3 * str.length(); }
    @Override public int measureRange(String str, int start, int end) { return 3 * (end - start); }
    @Override public void draw(Canvas2 canvas, String str, int x, int y) { }
  }

  /** Widths are measured once per key and string; layouts with other keys measure again. */
  @Test
  public void widthsAreSharedUnderTheLayoutKey() {
    Hashtable cache = new Hashtable();
    CountingLayout font = new CountingLayout();
    CachedLayout left = new CachedLayout(font, "a_1", 1, 1, cache, "");
    assertEquals(15, left.measure("hello"));
    assertEquals(15, new CachedLayout(font, "a_1", 1, 1, cache, "").measure("hello"));
    assertEquals(1, font.measured);
    assertEquals(6, left.measureRange("hello", 1, 3));
    new CachedLayout(font, "a_2", 2, 1, cache, "").measure("hello");
    assertEquals(3, font.measured);
  }
}
