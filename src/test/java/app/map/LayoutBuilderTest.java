package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LayoutBuilderTest {
  /** The action code and its index reach the label under their reading names. */
  @Test
  public void actionIndexAndEnabledReachTheLabel() {
    TextLabel label = new LayoutBuilder().setAction(700).setIndex(3).build();
    assertEquals(700, label.getAction());
    assertEquals(3, label.getIndex());
    assertTrue(label.isClickable());
    assertFalse(new LayoutBuilder().build().isClickable());
  }

  /** A long press is offered only with a long-press action, and only while enabled. */
  @Test
  public void longPressActionReachesTheLabel() {
    TextLabel label = new LayoutBuilder().setAction(754).setLongPressAction(752).build();
    assertEquals(752, label.getAltType());
    assertTrue(label.isLongPressable() && label.isCallable());
    assertFalse(new LayoutBuilder().setLongPressAction(752).setEnabled(false).build().isCallable());
    assertFalse(new LayoutBuilder().setAction(754).build().isLongPressable());
  }

  /** add appends a line without changing labels built before. */
  @Test
  public void addAppendsLines() {
    StyledString a = StyledString.of("a", Tag.TAG_13);
    StyledString b = StyledString.of("b", Tag.TAG_13);
    LayoutBuilder builder = new LayoutBuilder().add(a);
    TextLabel first = builder.build();
    TextLabel second = builder.add(b).build();
    assertEquals(1, first.primaryText.length);
    assertEquals("a b", second.toString());
  }
}
