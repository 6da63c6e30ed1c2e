/*
 * Lab with id 1 that refreshes the map panel when it is turned off and when the user turns it on.
 */
package labs;

import app.directions.StringLookup;
import app.map.MapController;
import app.map.UIHelper;
import graphics.Image;

public class LayerButtonLab extends AbstractLab {

  public static final LayerButtonLab instance = new LayerButtonLab();

  @Override
  public int getId() {
    return 1;
  }
  
  @Override
  public void disable(MapController mapController) {
    super.disable(mapController);
    mapController.getMapPanel().refresh();
  }

  @Override
  public void enable(MapController mapController, boolean restore) {
    // The superclass receives false whatever restore is; the check below still uses the caller's
    // restore flag.
    super.enable(mapController, false);
    // A restore at startup skips the refresh.
    if (!restore) {
      mapController.getMapPanel().refresh();
    }
  }

  @Override
  public String getTitle() {
    return StringLookup.lookup(542);
  }

  @Override
  public String getDescription() {
    return StringLookup.lookup(541);
  }

  @Override
  public Image getIcon() {
    return UIHelper.getInstance().loadIcon("lab_layer_button");
  }

  @Override
  public String getAuthor() {
    return "Sam T.";
  }
}
