/*
 * Refreshes the items of the screen's layer set each time it runs.
 */
package app.map;

class ViewRefreshTask implements Runnable {

    final MapController screen;

    ViewRefreshTask(MapController screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.layers.refreshItems();
    }
}
