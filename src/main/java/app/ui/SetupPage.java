package app.ui;

import input.GestureEvent2;
import input.KeyEventData;

/**
 * The location setup page of the screen registry (ScreenRegistry.getSetupPage), which only
 * creates it while location and the maps feature are enabled. It starts without a balloon of its
 * own; input goes to the balloon when one is shown, and the back key closes the page.
 */
public class SetupPage extends AbstractController {

  public SetupPage(WizardController context) {
    super(context);
  }

  public int handleEvent(GestureEvent2 event) {
    if (balloon != null) {
      balloon.hitTest(event);
    }
    return 4;
  }

  public int handleKey(KeyEventData key) {
    // Key code 8 closes the page, as on the registry's other pages.
    if (key.getKeyCode() == 8) {
      finish();
      return 4;
    }
    if (balloon != null) {
      balloon.onKey(key);
    }
    return 4;
  }

  protected void start() {
  }
}
