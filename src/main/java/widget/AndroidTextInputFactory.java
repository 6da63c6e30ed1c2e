package widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import app.input.TextInput;
import app.input.TextInputFactory;
import input.Layer;
import model.ChangeHandler;
import model.ItemAction;
import platform.AndroidAppContext;

/**
 * The Android text entries: a dialog over the foreground activity holding one line of text, with
 * the confirm command as its positive button and the cancel command as its negative one. A
 * confirm tells the listener onChange, a cancel (button or back) onClear; the entry itself is the
 * action passed.
 */
public class AndroidTextInputFactory implements TextInputFactory {

  private final AndroidAppContext context;

  public AndroidTextInputFactory(AndroidAppContext context) {
    this.context = context;
  }

  public TextInput create(ChangeHandler listener, String title, Layer confirmKey, Layer cancelKey) {
    return new Entry(listener, title, confirmKey, cancelKey);
  }

  /** One entry; its text is kept while no dialog is shown. */
  class Entry implements TextInput, ItemAction {
    private final ChangeHandler listener;
    private final String title;
    private final Layer confirmKey;
    private final Layer cancelKey;
    private String text = "";
    /** 0 for no limit. */
    private int maxLength;
    private EditText field;

    Entry(ChangeHandler listener, String title, Layer confirmKey, Layer cancelKey) {
      this.listener = listener;
      this.title = title;
      this.confirmKey = confirmKey;
      this.cancelKey = cancelKey;
    }

    public void setText(String text) {
      this.text = text == null ? "" : text;
      if (maxLength > 0 && this.text.length() > maxLength) {
        this.text = this.text.substring(0, maxLength);
      }
      if (field != null) {
        field.setText(this.text);
      }
    }

    public String getText() {
      if (field != null) {
        text = field.getText().toString();
      }
      return text;
    }

    public void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
      setText(text);
      if (field != null) {
        applyLimit();
      }
    }

    private void applyLimit() {
      field.setFilters(maxLength > 0
          ? new InputFilter[] {new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
    }

    /**
     * Builds the dialog on the activity's thread. With no activity there is nothing to show it
     * over, and the listener hears of a cancel.
     */
    public void show() {
      final Activity activity = context.getActivity();
      if (activity == null) {
        listener.onClear(this);
        return;
      }
      activity.runOnUiThread(new Runnable() {
        public void run() {
          open(activity);
        }
      });
    }

    void open(Activity activity) {
      field = new EditText(activity);
      field.setSingleLine(true);
      applyLimit();
      field.setText(text);
      field.setSelection(field.getText().length());
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(title);
      builder.setView(field);
      builder.setPositiveButton(confirmKey.getTitle(), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          getText();
          listener.onChange(Entry.this);
        }
      });
      builder.setNegativeButton(cancelKey.getTitle(), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      });
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          getText();
          listener.onClear(Entry.this);
        }
      });
      builder.show();
    }
  }
}
