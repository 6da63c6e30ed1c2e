package settings;

import app.core.Settings2;
import app.directions.Panorama;
import app.layer.LayerEventHandler;
import net.Request;
import view.NavigationLayer;

/**
 * The item details of the post screen's layer (NavigationScreen), under the names it uses.
 */
public class RoutePresenter extends LayerEventHandler {
  public RoutePresenter(NavigationLayer layer, Settings2 settings) {
    super(layer, settings);
  }

  /** The request for the item's details (LayerEventHandler.getDetailsRequest). */
  public Request buildEvent(Panorama item) {
    return getDetailsRequest(item);
  }

  /** The item was left open: its details are asked for (LayerEventHandler.requestDetails). */
  public void present(Panorama item) {
    requestDetails(item);
  }
}
