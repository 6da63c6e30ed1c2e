/*
 * Lab 12 ties the map's recent items to the lab. Disabling runs the base disable and then clears
 * the recent items. Enabling with isOn false hands the editor's item list to the map controller as
 * its directions.
 */
package app.labs;

import app.directions.Directions;
import app.directions.StringLookup;
import app.map.MapController;
import app.map.UIHelper;

import graphics.Image;

import labs.AbstractLab;

import view.EditorView;

public class UnreleasedLabRecent extends AbstractLab {

    public static final UnreleasedLabRecent INSTANCE = new UnreleasedLabRecent();

    @Override
    public int getId() {
        return 12;
    }

    @Override
    public void disable(MapController mapController) {
        super.disable(mapController);
        // This runs after the base disable, so the base class sees the recent items before they
        // are cleared.
        mapController.clearRecent();
    }

    @Override
    public void enable(MapController mapController, boolean isOn) {
        super.enable(mapController, isOn);
        // With isOn true, only the base class acts and the directions are left as they are.
        if (!isOn) {
            EditorView editor = mapController.getMapPanel().getEditor();
            // With no editor open, enabling changes nothing beyond the base class.
            if (editor != null) {
              // An item list that is not a Directions throws ClassCastException here.
              mapController.setDirections((Directions) editor.getItems2());
            }
        }
    }

    @Override
    public String getTitle() {
        return StringLookup.lookup(205);
    }

    @Override
    public String getDescription() {
        return StringLookup.lookup(204);
    }

    @Override
    public Image getIcon() {
        return UIHelper.getInstance().loadIcon("lab_unreleased");
    }

    @Override
    public String getAuthor() {
        return "Nora T.";
    }
}
