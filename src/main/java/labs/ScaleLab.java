/*
 * Lab with id 2 that asks the map controller to refresh its scale each time it is enabled;
 * disabling only clears the inherited flag.
 */
package labs;

import app.directions.StringLookup;
import app.map.MapController;
import app.map.UIHelper;
import graphics.Image;

public class ScaleLab extends AbstractLab {

  public static final ScaleLab instance = new ScaleLab();

  @Override
  public int getId() {
    return 2;
  }
  
  @Override
  public void enable(MapController mapController, boolean restore) {
    super.enable(mapController, restore);
    // There is no restore check, so this also runs for restores made from LabManager's
    // constructor.
    mapController.refreshScale();
  }

  @Override
  public String getTitle() {
    return StringLookup.lookup(752);
  }

  @Override
  public String getDescription() {
    return StringLookup.lookup(751);
  }

  @Override
  public Image getIcon() {
    return UIHelper.getInstance().loadIcon("lab_scale");
  }

  @Override
  public String getAuthor() {
    return "Dana K.";
  }
}
