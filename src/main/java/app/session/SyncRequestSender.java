package app.session;

import net.RequestQueue;
import proto.ProtoMessage;

/**
 * Keeps a single in-flight SyncRequest and hands its response to the
 * listener and the sink.
 */
public class SyncRequestSender implements SyncSink, UpdateListener {

    private SyncSink2 sink;
    private SyncRequest request;
    private SyncListener listener;

    SyncRequestSender(SyncSink2 sink) {
        this.sink = sink;
    }

    /**
     * Closes the current pending request, if any.
     */
    @Override
    public void flush() {
        SyncRequest req = request;
        if (req != null) {
            req.cancel();
            request = null;
        }
    }

    /**
     * Enqueues a new request, cancelling anything in flight.
     */
    @Override
    public void push(ProtoMessage p) {
        // The previous request is cancelled before the slot is overwritten, so this object holds
        // at most one request at a time.
        SyncRequest req0 = request;
        if (req0 != null) {
            req0.cancel();
        }
        SyncRequest req = new SyncRequest(p);
        request = req;
        // The callback is set before enqueueing, so the request can report back as soon as the
        // queue finishes it.
        req.setCallback(this);
        RequestQueue.getInstance().enqueue(req);
        SyncListener l = listener;
        if (l != null) {
            l.onRequest(req);
        }
    }

    /**
     * Fans out a response to the listener and the sink and clears
     * the pending request slot.
     */
    @Override
    public void onRecordChanged(ProtoMessage p) {
        SyncListener l2 = listener;
        if (l2 != null) {
            l2.onData(p);
        }
        sink.accept(p);
        // The slot is cleared before onClosed, so a listener that checks isBusy during onClosed
        // sees no request.
        request = null;
        l2 = listener;
        if (l2 != null) {
            l2.onClosed();
        }
    }

    /**
     * True if a request is awaiting completion.
     */
    boolean isBusy() {
        // The field is read once into a local, so the null check and the isDone call see the same
        // request.
        SyncRequest req = request;
        return (req != null && !req.isDone());
    }

}
