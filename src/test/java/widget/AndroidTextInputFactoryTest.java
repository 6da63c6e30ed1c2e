/*
 * Builds the text entry through AndroidTextInputFactory under Robolectric, shows it and clicks its
 * dialog buttons. The listener appends each call it gets to a shared buffer, and each test
 * compares that buffer with the single call its button should make.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import app.input.TextInput;
import input.Layer;
import model.ChangeHandler;
import model.ItemAction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import platform.AndroidAppContext;

/** The text entry the application installs: its limit, and which listener call each button makes. */
@RunWith(RobolectricTestRunner.class)
public class AndroidTextInputFactoryTest {
  /**
   * Record of listener calls; the change callback also appends the entry's text as it is at the
   * moment of the call.
   */
  private final StringBuilder heard = new StringBuilder();
  /**
   * Set by open and read back inside the listener, so the change callback reports the text of the
   * entry that made the call.
   */
  private TextInput entry;

  private AlertDialog open(String text) {
    AndroidAppContext context = new AndroidAppContext(RuntimeEnvironment.getApplication());
    context.initialize(RuntimeEnvironment.getApplication());
    Robolectric.buildActivity(Activity.class).setup();
    entry = new AndroidTextInputFactory(context).create(new ChangeHandler() {
      public boolean onChange(ItemAction action) {
        heard.append("change:").append(entry.getText());
        return true;
      }

      public boolean onClear(ItemAction action) {
        heard.append("clear");
        return true;
      }
    }, "Title", Layer.create("Save", 4, 5), Layer.create("Back", 3, 10));
    // With a limit of 5, the setText that follows keeps only "abcde" of "abcdefgh".
    entry.setMaxLength(5);
    entry.setText(text);
    entry.show();
    // show opens an AlertDialog, and the latest dialog Robolectric recorded is taken to be it.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    return dialog;
  }

  @Test
  public void saveTellsTheTypedTextWithinTheLimit() {
    AlertDialog dialog = open("abcdefgh");
    assertEquals("abcde", entry.getText());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the main looper's pending tasks, so work the click posted there has finished before the
    // buffer is checked.
    ShadowLooper.idleMainLooper();
    assertEquals("change:abcde", heard.toString());
  }

  @Test
  public void backTellsACancel() {
    AlertDialog dialog = open("x");
    // The negative button leads to onClear, not onChange, so only "clear" is recorded.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("clear", heard.toString());
  }
}
