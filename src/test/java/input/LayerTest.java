/*
 * Checks which value Layer.getOrder reports and when two Layer arrays match.
 */
package input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LayerTest {
  @Test
  public void menuOrderFallsBackToPriority() {
    // An explicit order of 7 wins over the priority 5.
    assertEquals(7, Layer.create("Paste", 8, 5, Integer.valueOf(7), null).getOrder());
    // With no order given, getOrder falls back to the priority, 5; the fifth argument, 301, plays
    // no part in it.
    assertEquals(5, Layer.create("Print", 8, 5, null, Integer.valueOf(301)).getOrder());
  }

  @Test
  public void arraysMatchOnlyOnTheSameCommandsInOrder() {
    Layer a = Layer.create("A", 4, 5);
    Layer b = Layer.create("A", 4, 5);
    assertTrue(Layer.equalArrays(null, null));
    assertTrue(Layer.equalArrays(new Layer[] {a, b}, new Layer[] {a, b}));
    assertFalse(Layer.equalArrays(new Layer[] {a}, new Layer[] {b}));
    // The same elements in another order do not match.
    assertFalse(Layer.equalArrays(new Layer[] {a, b}, new Layer[] {b, a}));
    assertFalse(Layer.equalArrays(new Layer[] {a}, null));
  }
}
