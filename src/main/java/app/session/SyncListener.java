package app.session;

import proto.ProtoMessage;

/**
 * Watches a sync request as it moves.
 */
public interface SyncListener {

    void onData(ProtoMessage event);
    void onClosed();
    /**
     * Called once the request is enqueued; onData and onClosed follow when its response arrives.
     */
    void onRequest(SyncRequest r);

}
