/*
 * Asks the screen to show its layers each time it runs.
 */
package app.map;

class UpdateTask implements Runnable {

    final MapController screen;

    UpdateTask(MapController screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.showLayers();
    }
}
