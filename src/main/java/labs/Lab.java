/*
 * Contract for a switchable lab: a numeric id and display data, plus enable and disable hooks that
 * receive the map controller.
 */
package labs;

import app.map.MapController;
import graphics.Image;

public interface Lab {
  int getId();

  void disable(MapController mapController);

  void enable(MapController mapController, boolean restore);

  String getTitle();

  String getDescription();

  Image getIcon();

  boolean isEnabled();

  String getAuthor();
}
