/*
 * Resets the screen's layer set and then refreshes all of its layers, in that order.
 */
package app.map;

class RefreshListener implements core.RefreshHandler {

    final MapController screen;

    RefreshListener(MapController screen) {
        this.screen = screen;
    }

    @Override
    public void refreshAll() {
        screen.layers.reset();
        screen.layers.refreshAll();
    }
}
