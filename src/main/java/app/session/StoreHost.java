package app.session;

import app.directions.LifecycleListener;

/**
 * Something that owns a SyncStorage per tag.
 */
public interface StoreHost extends LifecycleListener {

    void select(int tag);
    SyncStorage storeFor(int tag);
    boolean isOpen();

}
