/*
 * Lab with id 21 that gives the map controller to the shared TrackRecorder. disable always does
 * this, and enable does it only when the lab is not being restored at startup.
 */
package labs;

import app.directions.StringLookup;
import app.map.MapController;
import app.map.TrackRecorder;
import app.map.UIHelper;
import graphics.Image;

public class MeasureLab extends AbstractLab {

  public static final MeasureLab instance = new MeasureLab();

  @Override
  public int getId() {
    return 21;
  }
  
  @Override
  public void disable(MapController mapController) {
    super.disable(mapController);
    TrackRecorder tracker = TrackRecorder.getInstance();
    tracker.setMapController(mapController);
  }

  @Override
  public void enable(MapController mapController, boolean restore) {
    super.enable(mapController, false);
    // During loadEnabled, restore is true, so the recorder is not handed the controller then.
    if (!restore) {
      TrackRecorder.getInstance().setMapController(mapController);
    }
  }

  @Override
  public String getTitle() {
    return StringLookup.lookup(586);
  }

  @Override
  public String getDescription() {
    return StringLookup.lookup(585);
  }

  @Override
  public Image getIcon() {
    return UIHelper.getInstance().loadIcon("lab_measure");
  }

  @Override
  public String getAuthor() {
    return "Alex B.";
  }
}
