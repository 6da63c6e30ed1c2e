package com.google.googlenav.ui.android;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import app.map.StyledString;
import app.map.TextLabel;

import com.google.googlenav.ui.view.android.MapsDialogFactory;

/**
 * A TemplateView with one EditText capable of capturing text entries from the
 * users. Text is dispatched to the MapsDialogFactory listener when the text has
 * changed.
 */
public class EditableTemplateView extends TemplateView implements TextWatcher {

  private MapsDialogFactory textListener;
  private EditText editText;

  public EditableTemplateView(Context context) {
    super(context);
  }

  public EditableTemplateView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int measureAndBindRows(TextLabel template, boolean bold, int row, boolean applyPadding) {
    int toReturn = 0;
    // Labels that are not editable use the normal row binding. An editable label binds into a
    // single EditText instead.
    if (!template.isEditable()) {
      toReturn = super.measureAndBindRows(template, bold, row, applyPadding);
    } else {

      builder.clear();

      if (applyPadding && template.prefix != null) {
        AndroidUi.appendStyled(template.prefix, builder);

        obtainTextView(builder, false, bold, template.prefix.style, 0, null, null);

        // Height of the prefix text plus a small margin.
        String prefix = template.prefix.text;
        Rect bounds = new Rect();
        paint.getTextBounds(prefix, 0, prefix.length(), bounds);
        // The 3 px margin matches TemplateView, so the images get the same top offset either way.
        toReturn = bounds.height() + 3;

      }

      // Rows from 'row' onward are joined as plain text into one string. Styles and terminal
      // breaks are not kept in the EditText.
      builder.clear();
      for (int i = row; i < template.primaryText.length; i++) {
        StyledString item = template.primaryText[i];
        builder.append(item.toString());

      }

      // A reused EditText is only given new text, with the TextWatcher off so binding reports no
      // edit. The listener, focus and line settings are applied once, at inflation, so the
      // TextWatcher is never registered twice.
      if (editText != null && editText.getParent() == container) {
        editText.removeTextChangedListener(this);
        editText.setText(builder.toString());
        editText.addTextChangedListener(this);
      } else {
        editText = (EditText) inflater.inflate(R.layout.editable, null, false);

        editText.setText(builder.toString());
        editText.addTextChangedListener(this);
        editText.setFocusable(true);
        editText.setLines(template.style);
        editText.setGravity(Gravity.TOP);
        editText.setFocusableInTouchMode(true);
        container.addView(editText);
      }
    }
    return toReturn;
  }

  /**
   * Sets the listener to which updated text is dispatched.
   */
  public void setTextListener(MapsDialogFactory listener) {
    this.textListener = listener;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // This runs on every edit, so setTextListener must be called before the first change.
    // Surrounding whitespace is trimmed before dispatch.
    textListener.dispatchEvent(template.getRow(), template.getIndex(), s.toString().trim());
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
