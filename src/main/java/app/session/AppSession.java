package app.session;

import app.directions.LifecycleListener;
import app.directions.ResultHandler;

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
}
