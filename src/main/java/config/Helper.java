package config;

import app.core.Settings2;
import app.directions.Panorama;
import app.layer.LayerEventHandler;
import net.Request;
import view.NavigationLayer;

/**
 * The item details of a layer shown as a tree (TreeViewControl), under the names it uses.
 */
public class Helper extends LayerEventHandler {
  public Helper(NavigationLayer layer, Settings2 settings) {
    super(layer, settings);
  }

  /** The request for the item's details (LayerEventHandler.getDetailsRequest). */
  public Request buildEvent(Panorama item) {
    return getDetailsRequest(item);
  }

  /** The item was chosen: its details are asked for (LayerEventHandler.requestDetails). */
  public void select(Panorama item) {
    requestDetails(item);
  }
}
