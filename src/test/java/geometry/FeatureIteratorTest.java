/*
 * Walks a two-element FeatureIterator to show that peek returns the next feature without consuming
 * it, and that reset rewinds to the position saved by mark.
 */
package geometry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FeatureIteratorTest {
  /**
   * Every getter returns zero or null; the test tells features apart by identity alone.
   */
  private static Placeable feature() {
    return new Placeable() {
      @Override public int getPriority() { return 0; }
      @Override public int getRank() { return 0; }
      @Override public int getSortKey() { return 0; }
      @Override public Style getStyle() { return null; }
    };
  }

  /** Peek leaves a feature for the next builder; reset goes back to the mark to walk it again. */
  @Test
  public void peekKeepsAndResetReturnsToMark() {
    Placeable a = feature();
    Placeable b = feature();
    FeatureIterator it = new FeatureIterator(new Placeable[] {a, b});
    assertSame(a, it.peek());
    assertSame(a, it.next());
    // The mark is set after a is consumed, so reset later returns to b, not to the start.
    it.mark();
    assertSame(b, it.next());
    assertFalse(it.hasNext());
    it.reset();
    assertTrue(it.hasNext());
    assertSame(b, it.peek());
  }
}
