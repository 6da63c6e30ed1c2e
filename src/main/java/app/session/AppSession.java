package app.session;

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
}
