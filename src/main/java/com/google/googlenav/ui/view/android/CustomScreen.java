/*
 * A dialog factory built from a template, visitor and activity that accepts scroll requests but
 * ignores them.
 */
package com.google.googlenav.ui.view.android;

import com.google.googlenav.android.BaseMapsActivity;
import model.ContainerItem;
import app.map.Visitor;
import model.Scrollable;

public class CustomScreen extends MapsDialogFactory implements Scrollable {

  public CustomScreen(ContainerItem template, Visitor visitor, BaseMapsActivity activity) {
    super(template, visitor, activity);
  }

  /**
   * Empty body, so the shown position never changes.
   */
  @Override
  public void scrollTo(int row) {
  }
}
