package com.google.googlenav.suggest.android;

import android.content.Context;
import android.util.AttributeSet;

import com.google.googlenav.android.widget.AndroidAutoCompleteTextView;

/**
 * Query field that offers completions while the user types (the search box and the two
 * directions fields). Completions are offered only while suggestions are enabled.
 */
public class SuggestView extends AndroidAutoCompleteTextView {

  private boolean suggestEnabled;

  public SuggestView(Context context) {
    super(context);
  }

  public SuggestView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SuggestView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Turns completions on or off; turning them off also closes a list that is showing.
   */
  public void setSuggestEnabled(boolean enabled) {
    this.suggestEnabled = enabled;
    if (!enabled) {
      cancelSuggest();
    }
  }

  @Override
  public boolean enoughToFilter() {
    return suggestEnabled && super.enoughToFilter();
  }

  /**
   * Closes the completion list, if one is showing; typing opens it again.
   */
  public void cancelSuggest() {
    dismissDropDown();
  }

  /**
   * The typed query: the field's text without its styling and outer whitespace.
   */
  public String getQueryText() {
    return getText().toString().trim();
  }
}
