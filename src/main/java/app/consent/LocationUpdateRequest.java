/*
 * Sends a location update for one E6 point with its options, attaching any reports drained from
 * ReportLog, and routes the reply. writeTo drains the log once into cachedEntries and adds those
 * reports to the message. If the reply code is not 0, or the request is aborted, flushEntries
 * passes them to ReportLog.recordReports and clears the cache so that a later write drains again.
 * parseFrom dispatches actions on codes 0 and 1 and loads reporting settings only on code 0. It
 * notifies the ResultHandler, when one is set, for every code.
 */
package app.consent;

import app.directions.AccountSession;
import geo.E6Point;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;
import session.SessionController;
import net.Request;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class LocationUpdateRequest extends Request {

    private Vector cachedEntries;
    private final int latitudeE6;
    private final int longitudeE6;
    private final String sourceName;
    private final int mode;
    private final ProtoMessage extras;
    private final boolean allowLive;
    private final boolean enabled;
    private final long maxAge;
    private final int limit;
    private final boolean lowPower;
    private final ResponseListener callback;
    private final SessionController interpolator;
    private ResultHandler handler;
    private final boolean retryOnFail;
    private final long expiry;

    public LocationUpdateRequest(E6Point latLng, String sourceName, int mode, ProtoMessage extras,
                                 boolean allowLive, boolean enabled, boolean lowPower,
                                 long maxAge, int limit, ResponseListener callback,
                                 SessionController interpolator, ResultHandler handler,
                                 boolean retryOnFail, long expiry) {
        // latitudeE6 holds the latitude and longitudeE6 the longitude, both in E6 units, so 37.5
        // degrees is 37500000.
        this.latitudeE6 = latLng.getLatE6();
        this.longitudeE6 = latLng.getLngE6();
        this.sourceName = sourceName;
        this.mode = mode;
        this.extras = extras;
        this.allowLive = allowLive;
        this.enabled = enabled;
        this.maxAge = maxAge;
        this.limit = limit;
        this.lowPower = lowPower;
        this.callback = callback;
        this.interpolator = interpolator;
        this.handler = handler;
        this.retryOnFail = retryOnFail;
        this.expiry = expiry;
    }

    @Override
    public int getTypeId() { return 32; }

    /**
     * A request with retryOnFail set is not broadcast.
     */
    @Override
    public boolean isBroadcast() { return !retryOnFail; }

    @Override
    public boolean isEnabled() { return enabled; }

    /**
     * Retries only while maxAge exceeds 120000 and fewer than three retries have run. maxAge
     * 180000 still retries after two retries but stops after three, and maxAge 60000 never
     * retries.
     */
    @Override
    public boolean shouldRetry() { return maxAge > 120000 ? getRetryCount() < 3 : false; }

    @Override
    public void writeTo(DataOutput stream) throws IOException {
        ProtoMessage session = new ProtoMessage(MessageDescriptors.LOCATION_UPDATE_REQUEST);
        ProtoMessage envelope = new ProtoMessage(MessageDescriptors.LOCATION_ENVELOPE);

        ProtoMessage destination = new ProtoMessage(MessageDescriptors.E6_LOCATION);
        destination.setInt(1, latitudeE6);
        destination.setInt(2, longitudeE6);
        // The point is wrapped in an envelope whose field 1 is fixed at 1.
        envelope.setInt(1, 1);
        envelope.setMessage(2, destination);
        session.setMessage(1, envelope);

        // A mode of 99999 leaves field 2 out.
        if (mode != 99999) {
            session.setInt(2, mode);
        }
        if (extras != null) {
            session.setMessage(9, extras);
        }
        session.setString(3, sourceName);
        session.setBool(10, retryOnFail);
        session.setLong(11, expiry);
        session.setBool(4, allowLive);
        // Field 8 carries the inverse of enabled.
        session.setBool(8, !enabled);
        // A maxAge of -1 leaves field 5 unset.
        if (maxAge != -1) {
            session.setLong(5, maxAge);
        }
        session.setInt(7, limit);
        // Draining only while cachedEntries is null keeps a second writeTo from draining the log
        // again before flushEntries resets the cache.
        if (ReportLog.isAvailable() && cachedEntries == null) {
            cachedEntries = ReportLog.drainReports();
            ReportLog.saveReports();
            int size = cachedEntries.size();
            for (int n = 0; n < size; n++) {
                session.addMessage(12, (ProtoMessage) cachedEntries.elementAt(n));
            }
        }

        session.writeTo((OutputStream) stream);
    }

    @Override
    public boolean parseFrom(DataInput stream) throws IOException {
        ProtoMessage message = ProtoCodec.parse(MessageDescriptors.LOCATION_UPDATE_RESPONSE, stream);
        int code = ProtoCodec.getInt(message, 1, -1);
        int status = ProtoCodec.getInt(message.getMessage(2), 1, -1);

        switch (code) {

            case 0:
                applyResult(message);
                handleResponse(message);
                break;

            case 1:
                applyResult(message);
                // falls through

            default:
                AccountSession.getInstance().handleResult(status);
                break;
        }

        // A reply without field 7 counts as unsuccessful for the handler.
        boolean success = message.hasField(7) ? message.getBool(7) : false;
        if (handler != null) {
            handler.onResponse(success, message);
        }

        // Only code 0 keeps the drained reports out of ReportLog; every other code passes them
        // back through flushEntries.
        if (code != 0) {
            flushEntries();
        }

        return true;
    }

    @Override
    public void onAbort() {
        super.onAbort();
        flushEntries();
    }

    private void applyResult(ProtoMessage message) {
        // Actions are dispatched only when field 3 is present and neither allowLive nor lowPower
        // is set.
        if (message.hasField(3) && !allowLive && !lowPower) {
            ActionPacket.dispatch(message, interpolator, callback);
        }
    }

    public void handleResponse(ProtoMessage message) {
        ReportingIntervals.loadSettings(message);
    }

    private void flushEntries() {
        // Clearing cachedEntries after recording lets the next writeTo drain a fresh batch.
        if (ReportLog.isAvailable()) {
            ReportLog.recordReports(cachedEntries);
            ReportLog.saveReports();
            cachedEntries = null;
        }
    }
}
