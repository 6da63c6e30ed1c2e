package app.labs;

import app.directions.StringLookup;
import app.map.MapController;
import app.map.UIHelper;

import graphics.Image;

import labs.AbstractLab;

/**
 * Lab 13. The map's tiles and queued tile loads are dropped (MapController.clearCache), so the
 * tiles are drawn again in the lab's mode, on disable and on enable when isOn is false.
 */
public class TrafficLab extends AbstractLab {

    public static final TrafficLab INSTANCE = new TrafficLab();

    private void resetLabState(MapController mapController) {
        mapController.clearCache();
    }

    @Override
    public int getId() {
        return 13;
    }

    @Override
    public void disable(MapController mapController) {
        // Tiles are dropped before the base disable runs; enable does the reverse and calls
        // the base class first.
        resetLabState(mapController);
        super.disable(mapController);
    }

    @Override
    public void enable(MapController mapController, boolean isOn) {
        super.enable(mapController, isOn);
        // Enabling with isOn true leaves the tiles in place.
        if (!isOn) {
            resetLabState(mapController);
        }
    }

    @Override
    public String getTitle() {
        return StringLookup.lookup(925);
    }

    @Override
    public String getDescription() {
        return StringLookup.lookup(924);
    }

    @Override
    public Image getIcon() {
        return UIHelper.getInstance().loadIcon("lab_traffic_with_labels");
    }

    @Override
    public String getAuthor() {
        return "Dana K.";
    }
}
