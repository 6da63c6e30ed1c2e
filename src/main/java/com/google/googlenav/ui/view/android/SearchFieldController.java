/*
 * Drives a search input row bound to a SplitItem: bind finds the row's views, fills them from the
 * item's labels and wires this object as the text, click and focus listener. Each text edit
 * dispatches event 409 with the trimmed text and enables the action button only when that text is
 * non-empty. Clicks on the clear, action and extra buttons hand the fifth, sixth or fourth label
 * to the PlaceDetailsView, while a click on the field expands the row. A compact row collapses to
 * a single line, and onStateChanged switches it between the two forms, dispatching 407 or 408.
 */
package com.google.googlenav.ui.view.android;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.directions.StringLookup;
import com.google.googlenav.ui.android.AndroidUi;
import model.SplitItem;

/**
 * Manages search input and allows for focusing/blurring.
 */
public class SearchFieldController implements TextWatcher,
    View.OnClickListener, View.OnFocusChangeListener {

  private final MapsDialogFactory host;
  private View container;
  private final PlaceDetailsView listener;
  private TextView descriptionView;
  private ImageButton clearButton;
  private Button actionButton;
  private TextView extraText;
  private Button extraButton;
  private TextView textField;
  private View extraContainer;
  private SplitItem model;
  private boolean ready;
  /**
   * Last value given to setExpanded; onStateChanged compares against it so a repeated state
   * dispatches nothing.
   */
  private boolean expanded;
  private boolean ignoreFocus;
  private boolean compact;
  /**
   * 1 shows the extra row with its button, 2 shows the extra row without the button, and any other
   * value hides the extra row.
   */
  private final int mode;

  public SearchFieldController(MapsDialogFactory watcher, PlaceDetailsView view, int type) {
    host = watcher;
    listener = view;
    mode = type;
  }

  /**
   * In a row that is not compact the full form is always shown, whatever value is passed; only
   * compact rows can collapse.
   */
  private void setExpanded(boolean value) {
    if (value || !compact) {
      textField.setLines(2);
      actionButton.setVisibility(View.VISIBLE);
      descriptionView.setVisibility(View.VISIBLE);
      // The clear button is managed only when a fifth label exists; otherwise initClearButton has
      // already hidden it.
      if (model.fifthLabel != null) {
        clearButton.setVisibility(View.VISIBLE);
      }
      if (isExtraVisible()) {
        extraContainer.setVisibility(View.VISIBLE);
        // Mode 2 keeps the extra button hidden even when expanded, matching initExtraButtons.
        if (mode == 1) {
          extraButton.setVisibility(View.VISIBLE);
        }
        extraText.setVisibility(View.VISIBLE);
        extraButton.setText(StringLookup.lookup(214));
      }
    } else {
      textField.setLines(1);
      actionButton.setVisibility(View.GONE);
      descriptionView.setVisibility(View.GONE);
      if (model.fifthLabel != null) {
        clearButton.setVisibility(View.GONE);
      }
      if (isExtraVisible()) {
        extraContainer.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        extraButton.setVisibility(View.GONE);
      }
    }
    container.requestLayout();
    // Records the requested value rather than what is shown: in a row that is not compact,
    // setExpanded(false) still leaves the full form visible.
    expanded = value;
  }

  private void loadIcon() {
    ImageView icon = (ImageView) container.findViewById(R.id.input_text_icon);
    EntryListView.loadThumbnail(icon, model.firstLabel);
  }

  private void initTextField() {
    textField = (TextView) container.findViewById(R.id.input_text_edit);
    // The placeholder comes from the second label, while the starting text set by updateText comes
    // from the third.
    CharSequence hint = AndroidUi.formatText(model.secondLabel.primaryText);
    textField.setHint(hint);
    textField.addTextChangedListener(this);
    textField.setOnFocusChangeListener(this);
    textField.setOnClickListener(this);
    updateText();
  }

  private void initActionButton() {
    actionButton = (Button) container.findViewById(R.id.action_btn);
    actionButton.setText(AndroidUi.formatText(model.sixthLabel.primaryText));
    // The field's starting text comes from getHintText, so the button starts enabled only if the
    // third label has text.
    setActionEnabled(!TextUtils.isEmpty(getHintText()));
    actionButton.setOnClickListener(this);
  }

  private void initExtraButtons() {
    extraButton = (Button) container.findViewById(R.id.extra_btn);
    extraContainer = container.findViewById(R.id.extra_container);
    extraText = (TextView) extraContainer.findViewById(R.id.extra_text);
    if (isExtraVisible()) {
      extraText.setText(AndroidUi.formatText(model.fourthLabel.primaryText));
      extraButton.setOnClickListener(this);
      if (mode == 2) {
        extraButton.setVisibility(View.GONE);
      }
    } else {
      extraContainer.setVisibility(View.GONE);
      extraText.setVisibility(View.GONE);
      extraButton.setVisibility(View.GONE);
    }
  }

  private boolean isExtraVisible() {
    return mode == 1 || mode == 2;
  }

  private CharSequence getHintText() {
    return model.thirdLabel != null ? AndroidUi.formatText(model.thirdLabel.primaryText) : "";
  }

  public void initClearButton() {
    clearButton = (ImageButton) container.findViewById(R.id.clear_btn);
    if (model.fifthLabel != null) {
      // The tag must hold a Boolean: true picks the on image and false the off image.
      if ((Boolean) model.fifthLabel.tag) {
        clearButton.setImageResource(R.drawable.search_clear_on);
      } else {
        clearButton.setImageResource(R.drawable.search_clear_off);
      }
      clearButton.setOnClickListener(this);
    } else {
      clearButton.setVisibility(View.GONE);
    }
  }

  public void onStateChanged(int newState) {
    // Does nothing before bind or for rows that are not compact. State 0 expands the row and any
    // other state collapses it, each only when the row is currently in the other form.
    if (ready && compact) {
      if (newState == 0 && !expanded) {
        host.dispatchEvent(407, -1, null);
        setExpanded(true);
      } else if (newState != 0 && expanded) {
        host.dispatchEvent(408, -1, null);
        setExpanded(false);
      }
    }
  }

  /**
   * The order matters. The action button must exist before the text field fires afterTextChanged,
   * and every view must be found before setExpanded uses them. compact is true only when
   * model.count is 0.
   */
  public void bind(SplitItem model, View view) {
    this.model = model;
    this.container = view;
    loadIcon();
    initActionButton();
    initTextField();
    initExtraButtons();
    initClearButton();
    initDescription();
    // ready is set only after every view has been found, so onStateChanged cannot reach unbound
    // views.
    ready = true;
    compact = model.count == 0;
    setExpanded(model.enabled);
  }

  public void setActionEnabled(boolean enabled) {
    actionButton.setClickable(enabled);
    actionButton.setEnabled(enabled);
    actionButton.setFocusable(enabled);
  }

  @Override
  public void afterTextChanged(Editable edit) {
    String text = getText();
    host.dispatchEvent(409, -1, text);
    // Whitespace-only input trims to empty, so for example "  " disables the button.
    setActionEnabled(!TextUtils.isEmpty(text));
  }

  public void initDescription() {
    descriptionView = (TextView) container.findViewById(R.id.input_hint_text);
    CharSequence text = AndroidUi.formatText(model.seventhLabel.primaryText);
    descriptionView.setText(text);
  }

  @Override
  public void beforeTextChanged(CharSequence seq, int offset, int count, int before) {
  }

  public void updateText() {
    CharSequence text = getHintText();
    textField.setText(text);
  }

  public String getText() {
    // Trimmed, so leading and trailing spaces never reach event 409 or the empty check.
    return textField.getText().toString().trim();
  }

  @Override
  public void onClick(View source) {
    switch (source.getId()) {
      case R.id.clear_btn:
        listener.handleItem(model.fifthLabel);
        break;
      case R.id.action_btn:
        listener.handleItem(model.sixthLabel);
        break;
      case R.id.input_text_edit:
        setExpanded(true);
        break;
      case R.id.extra_btn:
        listener.handleItem(model.fourthLabel);
        break;
      default:
        break;
    }
  }

  @Override
  public void onTextChanged(CharSequence seq, int starts, int before, int count) {
  }

  @Override
  public void onFocusChange(View source, boolean focused) {
    // Losing focus expands the row unless ignoreFocus is set; the flag is cleared after every
    // focus change, so it suppresses at most one.
    if (source.getId() == R.id.input_text_edit && !focused &&
        !ignoreFocus) {
      setExpanded(true);
    }
    ignoreFocus = false;
  }
}
