/*
 * Checks how GestureEvent2 reports its kind from the pair of event type and gesture kind, and how
 * Layer.equalArrays compares arrays of commands.
 */
package input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputEventsTest {

  @Test
  public void gestureKindsAreTellApartByTypeAndKind() {
    // As the assertions below require, a GESTURE event of kind SINGLE_TAP reports isSelect, not
    // isTap.
    GestureEvent2 tap = new GestureEvent2(GestureEvent2.GESTURE, GestureEvent2.SINGLE_TAP, 5, 6, 0L);
    GestureEvent2 longPress = new GestureEvent2(GestureEvent2.GESTURE, GestureEvent2.LONG_PRESS, 5, 6, 0L);
    // A release carries no gesture kind, even when its kind field holds a tap's number.
    GestureEvent2 up = new GestureEvent2(GestureEvent2.UP, GestureEvent2.SINGLE_TAP, 5, 6, 0L);
    assertTrue(tap.isSelect() && !tap.isTap() && !tap.isLongTap());
    assertTrue(longPress.isLongTap() && !longPress.isSelect());
    assertTrue(up.isUp() && !up.isTap() && !up.isDown());
  }

  @Test
  public void commandArraysCompareByElementIdentity() {
    Layer a = Layer.create("a", 8, 1);
    // Built with the same arguments as a but a distinct object, so arrays holding one or the other
    // differ.
    Layer b = Layer.create("a", 8, 1);
    // Two null arrays count as equal; a null and a non-null array do not.
    assertTrue(Layer.equalArrays(null, null));
    assertTrue(Layer.equalArrays(new Layer[] {a, b}, new Layer[] {a, b}));
    assertFalse(Layer.equalArrays(new Layer[] {a}, new Layer[] {b}));
    assertFalse(Layer.equalArrays(new Layer[] {a}, null));
  }
}
