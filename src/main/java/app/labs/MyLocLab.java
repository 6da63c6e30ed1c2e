package app.labs;

import app.directions.StringLookup;
import app.map.MapController;
import app.map.UIHelper;

import graphics.Image;

import labs.AbstractLab;

/**
 * Lab 14. The position layer's my-location button (PositionLayer.updateOverlay) is removed on
 * disable and created on an enable that is not a restore.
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
        mapController.getPositionLayer().updateOverlay();
    }

    @Override
    public void enable(MapController mapController, boolean isOn) {
        // The base class always receives false, whatever isOn is; isOn only decides whether
        // the button is updated.
        super.enable(mapController, false);
        if (!isOn) {
            mapController.getPositionLayer().updateOverlay();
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
