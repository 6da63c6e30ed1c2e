/*
 * Dialog with a suggesting search field whose title, button label and actions come from the
 * SuggestState the controller holds. initContent reads that state and builds the view, so the
 * button and Back key handlers depend on it having run first. The search button sends the state's
 * button action with the typed query, and Back sends its cancel action in place of the dialog's
 * own handling.
 */
package com.google.googlenav.ui.view.android;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.suggest.android.SuggestView;

import model.SuggestState;

/**
 * Dialog with a search field that offers suggestions.
 */
public class SuggestDialogView extends BaseMapsDialog {

  /** Details of the current UI state. */
  SuggestState data;

  /** The text field used for search terms. */
  SuggestView suggestView;

  /** The search button. */
  private Button searchButton;

  public SuggestDialogView(BaseMapsActivity activity, MapsDialogFactory host) {
    super(activity, host, android.R.style.Theme_Dialog);
  }

  @Override
  protected void initContent() {
    data = (SuggestState) controller.getItem();
    setContentView(R.layout.search_layout);

    Window window = getWindow();
    // The window is stretched to fill the screen's width and height, with its content centered
    // vertically.
    window.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
    window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
        WindowManager.LayoutParams.FILL_PARENT);
    window.setBackgroundDrawableResource(R.drawable.dialog_bg);

    suggestView = (SuggestView) findViewById(R.id.suggest_view);
    suggestView.setOnEditorActionListener(new SearchEditorActionListener(this));

    ((TextView) findViewById(R.id.search_title)).setText(data.title);
    searchButton = setButton(R.id.search_button, data.buttonLabel, this);
  }

  @Override
  protected void onButtonClick(View clickedButton) {
    switch (clickedButton.getId()) {
      case R.id.search_button:
        controller.dispatchEvent(data.buttonAction, 0, suggestView.getQueryText());
        return;
    }  
  }

  @Override
  public void onAttachedToWindow() {
    // Keeps the keyboard visible once the window attaches and pans the window instead of resizing
    // it, so the field stays in view.
    getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  /**
   * Intercept Back key.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Returning true consumes the key, so the parent's Back handling does not run.
        controller.dispatchEvent(data.cancelAction, 0, null);
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
