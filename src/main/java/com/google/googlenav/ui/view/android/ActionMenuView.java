package com.google.googlenav.ui.view.android;

import com.google.googlenav.android.BaseMapsActivity;

import app.map.TextLabel;

/**
 * List menu dialog that opens the options list for items of type 318.
 */
public class ActionMenuView extends ListMenuView {

  public ActionMenuView(BaseMapsActivity activity, MapsDialogFactory host) {
    super(activity, host);
  }

  @Override
  protected boolean handleItem(TextLabel item) {
    // Type 318 opens the options list and consumes the click; every other type goes to the parent.
    switch (item.getType()) {
      case 318:
        showOptionsList();
        return true;
      default:
        return super.handleItem(item);
    }
  }
}
