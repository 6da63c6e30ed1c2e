package app.route;

import app.core.Settings2;
import app.directions.Panorama;
import app.layer.LayerEventHandler;
import net.Request;
import view.NavigationLayer;

/**
 * The item details of a layer showing one item (RouteDetailLayer), under the name it uses.
 */
public class RouteHelper extends LayerEventHandler {
  public RouteHelper(NavigationLayer layer, Settings2 settings) {
    super(layer, settings);
  }

  /** The request for the item's details (LayerEventHandler.getDetailsRequest). */
  public Request createOverlay(Panorama item) {
    return getDetailsRequest(item);
  }
}
