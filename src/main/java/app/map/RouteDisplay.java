package app.map;

import android.os.Handler;
import android.os.Looper;
import app.directions.Directions;
import app.directions.StringLookup;
import net.Event;
import net.Listener;
import net.RequestQueue;

/**
 * Hears the request queue for the directions the map controller started (MapController.startRoute):
 * once their reply is read, the directions screen begins on them, again where it shows an earlier
 * route, and lists them with their steps; given up, the program's message for a failed request
 * shows. Either way it stops listening, on the main thread.
 */
class RouteDisplay implements Listener {

    final MapController host;
    final Directions directions;
    final RequestQueue queue;

    RouteDisplay(MapController host, Directions directions, RequestQueue queue) {
        this.host = host;
        this.directions = directions;
        this.queue = queue;
    }

    /** The reply was read (on the request queue's thread). */
    @Override
    public void onSample(Event event) {
        if (event == directions) {
            post(true);
        }
    }

    /** The request was given up (on the request queue's thread). */
    @Override
    public void onRemove(Event event) {
        if (event == directions) {
            post(false);
        }
    }

    private void post(final boolean loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                queue.removeListener(RouteDisplay.this);
                if (loaded) {
                    host.openSummary(directions);
                    host.getMapModel().getScreens().getDirectionsScreen().begin();
                } else {
                    host.showMessage(StringLookup.lookup(116));
                }
            }
        });
    }
}
