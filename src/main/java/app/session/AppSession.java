package app.session;

import app.directions.LifecycleListener;
import app.directions.ResultHandler;

import java.util.Vector;

/**
 * Session with settings and access to the cache.
 */
public interface AppSession extends ResultHandler {

    void putSetting(String k, String v);
    void removeSetting(String k);
    boolean isReady();
    CacheAccess getCache();
    void reset();

    /**
     * Shows the session's prompt: the name ChatRoomPage uses for onReady.
     */
    void prompt();

    /**
     * Adds a lifecycle listener: the name ChatRoomPage uses for bind.
     */
    void addListener(LifecycleListener listener);

    /**
     * Asks the server again for the item's details; they replace the stored entry when they come.
     */
    void removeEntry(String key);

    /**
     * The cache the session keeps (getCache), under the name PlacemarkListLayer uses.
     */
    CacheAccess getSession();

    /**
     * Logs a starring event: the action and the item it is about.
     */
    void logEvent(String action, String key);

    /**
     * The observers told of each starred item that is added or changed; callers add and remove
     * themselves.
     */
    Vector getListeners();

    /**
     * Syncs the starred items with the server again.
     */
    void refresh();
}
