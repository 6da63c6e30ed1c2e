package app.session;

import proto.ProtoMessage;

/**
 * Receives the response of a finished sync request.
 */
public interface SyncSink2 {

    /**
     * @param p the new sync event
     */
    void accept(ProtoMessage p);

}
