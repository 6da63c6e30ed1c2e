/*
 * Outlet that SyncController pushes change lists into and flushes before stopping sync.
 */
package app.session;

import proto.ProtoMessage;

public interface SyncSink {

    public void flush();

    public void push(ProtoMessage data);
}
