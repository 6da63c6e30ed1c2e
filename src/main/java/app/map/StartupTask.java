/*
 * Reloads the local item registry, then initialises the screen and loads its services, and last
 * posts a RefreshTask2 of kind RUN through the screen's request queue.
 */
package app.map;

import places.LocalItemRegistry;

class StartupTask implements Runnable {

    final MapController screen;

    StartupTask(MapController screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        LocalItemRegistry.getInstance().reload();

        screen.initialize();
        screen.loadServices();

        screen.requests.postWith(app.directions.RequestKind.RUN, new RefreshTask2(this));
    }
}
