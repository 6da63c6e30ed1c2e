package app.map;

import android.os.Handler;
import android.os.Looper;
import app.directions.ListenerRegistry;
import app.directions.SearchResult;

/**
 * Told of a search the map controller runs for a channel (MapController.addChannel): the channel's
 * own listener hears first, then the reply is shown on the main thread, its results as the store
 * finder list over the map (LayerManager.show) or, for a search that found nothing or failed, the
 * reply's message.
 */
class SearchDisplay implements ListenerRegistry {

    final MapController host;
    final ListenerRegistry listener;

    SearchDisplay(MapController host, ListenerRegistry listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void onResultLoaded(SearchResult result) {
        if (listener != null) {
            listener.onResultLoaded(result);
        }
    }

    /** Called on the request queue's thread, as the reply is read. */
    @Override
    public void onResultUpdated(final SearchResult result, boolean failed) {
        if (listener != null) {
            listener.onResultUpdated(result, failed);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.hasErrorMessage()) {
                    host.showMessage(result.getErrorMessage());
                } else {
                    host.layers.show(result, true);
                }
            }
        });
    }
}
