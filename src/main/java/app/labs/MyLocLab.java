package app.labs;

import app.directions.StringLookup;
import app.map.MapController;
import app.map.UIHelper;

import graphics.Image;

import labs.AbstractLab;

/**
 * Lab 14. The overlay host is cleared on disable and when switched off.
 */
public class MyLocLab extends AbstractLab {

    public static final MyLocLab INSTANCE = new MyLocLab();

    @Override
    public int getId() {
        return 14;
    }

    @Override
    public void disable(MapController mapController) {
        super.disable(mapController);
        mapController.getOverlayHost().clear();
    }

    @Override
    public void enable(MapController mapController, boolean isOn) {
        // The base class always receives false, whatever isOn is; isOn only decides whether
        // overlays are cleared.
        super.enable(mapController, false);
        if (!isOn) {
            mapController.getOverlayHost().clear();
        }
    }

    @Override
    public String getTitle() {
        return StringLookup.lookup(596);
    }

    @Override
    public String getDescription() {
        return StringLookup.lookup(595);
    }

    @Override
    public Image getIcon() {
        return UIHelper.getInstance().loadIcon("lab_myloc_button");
    }

    @Override
    public String getAuthor() {
        return "Felix B.";
    }
}
