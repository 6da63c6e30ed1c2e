package com.google.googlenav.ui.view.android;

import android.view.View;
import android.widget.AdapterView;

import com.google.googlenav.android.BaseMapsActivity;

import model.Item;
import model.SplitItem;

/**
 * Dialog whose page view is driven by a search field controller.
 */
public class ChoiceDialogView extends PlaceDetailsView {

  /** Selects the mode passed to the controller: 1 when set, 2 otherwise. */
  private final boolean compact;

  /** Delegate for click and selection events. */
  private SearchFieldController clickHandler;

  public ChoiceDialogView(BaseMapsActivity activity, MapsDialogFactory host,
      int theme, boolean compact) {
    super(activity, host, theme);
    // Chooses the mode given to the controller: 1 when compact, 2 otherwise.
    this.compact = compact;
  }

  @Override
  protected View createPageView(Item item) {
    View contentView = getLayoutInflater().inflate(R.layout.search_field, null);
    SplitItem choice = (SplitItem) item;
    int choiceCount = compact ? 1 : 2;
    // A new controller is built for each page view, so only the latest page receives clicks and
    // selection changes.
    clickHandler = new SearchFieldController(controller, this, choiceCount);
    clickHandler.bind(choice, contentView);
    return contentView;
  }

  @Override
  protected void onButtonClick(View clickedButton) {
    clickHandler.onClick(clickedButton);
  }

  @Override
  protected void selectItem(AdapterView parent, int position) {
    // The controller sees the new position before the parent handles the selection.
    clickHandler.onStateChanged(position);
    super.selectItem(parent, position);
  }
}
