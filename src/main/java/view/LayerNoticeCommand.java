/*
 * Refreshable tied to one PlacemarkLayer; each update shows a notice naming that layer on the
 * layer's own screen.
 */
package view;

import app.directions.Refreshable;
import app.directions.StringLookup;
import util.StringUtil;

class LayerNoticeCommand implements Refreshable {
    /**
     * Both the screen and the label are read from this layer at each update.
     */
    final PlacemarkLayer owner;

    LayerNoticeCommand(final PlacemarkLayer layer) {
        owner = layer;
    }

    @Override
    public void update() {
        // Fills message 534 with the layer's label.
        owner.screen.showMessage(StringUtil.format(StringLookup.lookup(534), owner.getLabel()));
    }
}
