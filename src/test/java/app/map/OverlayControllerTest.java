/*
 * Checks that an overlay controller built around a stub input handler reports a controller after
 * resume and none after pause; the stub keeps one flag that activate sets, deactivate clears and
 * isActive returns.
 */
package app.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import graphics.Canvas2;
import input.GestureEvent2;
import input.KeyEventData;
import org.junit.Test;

public class OverlayControllerTest {

  /** The input handler takes input while the map is resumed and stops on pause. */
  @Test
  public void resumeActivatesTheHandlerAndPauseDeactivatesIt() {
    // Only activate and deactivate change state here; the key, pointer, menu and paint methods do
    // nothing, so no input reaches the test.
    InputHandler handler = new InputHandler() {
      boolean active;
      public void activate() { active = true; }
      public void deactivate() { active = false; }
      public boolean isActive() { return active; }
      public boolean handleKey(KeyEventData e) { return false; }
      public boolean handlePointer(GestureEvent2 event) { return false; }
      public void onMenu(CommandMenu m) { }
      public void paint(Canvas2 g) { }
    };
    OverlayController overlay = new OverlayController(null, handler, null, new CommandMenu() { });
    overlay.resume();
    assertTrue(overlay.hasController());
    overlay.pause();
    assertFalse(overlay.hasController());
  }
}
