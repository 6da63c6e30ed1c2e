/*
 * Runs NonNullIterator over lists of overlays that have null slots, using anonymous overlays that
 * differ only by name.
 */
package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import geometry.Shape;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

public class NonNullIteratorTest {
  /**
   * Draws nothing, has null state and bounds, and is told apart only by its name.
   */
  private static AbstractOverlay overlay(final String name) {
    return new AbstractOverlay(null, null, 0, false) {
      @Override
      public void draw(RenderContext context, Camera camera, int where, int pass) {
      }

      @Override
      public Shape getState() {
        return null;
      }

      @Override
      public geo.BoundingBox getBounds() {
        return null;
      }

      @Override
      public Viewport getViewport() {
        return Viewport.FACING;
      }

      @Override
      public String getName() {
        return name;
      }
    };
  }

  /** Empty slots anywhere are skipped, and what is added after the start is not visited. */
  @Test
  public void skipsEmptySlotsOfTheListAsItWasMade() {
    AbstractOverlay a = overlay("a");
    AbstractOverlay b = overlay("b");
    // Nulls sit at the start, in the middle and at the end: positions 0, 2, 3 and 5.
    ArrayList<AbstractOverlay> list = new ArrayList<AbstractOverlay>(Arrays.asList(null, a, null, null, b, null));
    NonNullIterator it = new NonNullIterator(list);
    // Added after the iterator is made; the iterator still ends after b, so it covers only the
    // elements the list had when it was made.
    list.add(overlay("c"));
    assertSame(a, it.next());
    assertSame(b, it.next());
    assertFalse(it.hasNext());
    // A list holding only nulls yields nothing.
    assertFalse(new NonNullIterator(new ArrayList<AbstractOverlay>(Arrays.asList(null, null))).hasNext());
    // A new iterator over the grown list does find c.
    assertTrue(new NonNullIterator(list).hasNext());
  }
}
