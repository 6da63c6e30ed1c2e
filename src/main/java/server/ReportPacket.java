package server;

import R.AppContext;

import app.wifi.AccessPoint;
import cell.CellInfo;
import proto.descriptors.MessageDescriptors;
import util.StringUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is a report that is sent using the new format.
 */
public class ReportPacket extends net.Request
{
    /** The location provider set that generated this request. */
    private final LocationProviderSet context;

    /** Sent as the entry count of a search request. */
    private final int status;

    /** The reporting mode */
    private final int mode;

    /** The reporting cell tower information */
    private final CellInfo cellInfo;

    /** The access points, the first one being the best */
    private final AccessPoint[] signals;

    private final boolean enabled;

    /** The position of the request, by lat lon */
    private final geo.E6Point position;

    /** The search query */
    private final String label;

    /** Wall clock time at which this report was created */
    private final long timestamp;

    /** The map version, only sent if positive */
    private final int version;

    private final String payload;
    
    /**
     * Create a request to report the user's current location
     */
    ReportPacket(geo.E6Point position, int mapVersion, int mode, CellInfo cellInfo, 
                 AccessPoint[] aps, LocationProviderSet context, 
                 String label, int status, boolean enabled, String payload) {
        this.position   = position;
        this.version    = mapVersion;
        this.status     = status;
        this.mode       = mode;
        this.cellInfo   = cellInfo;
        this.signals    = aps;
        this.context    = context;
        this.label      = label;
        this.enabled    = enabled;
        // The timestamp is taken at construction, not when write runs.
        this.timestamp  = AppContext.getInstance().getClock().wallClockMillis();
        this.payload    = payload;
    }

    /**
     * Build, and execute, a navigational state report that will be sent to the
     * server.
     * 
     * @param status
     *            The report type
     * @param context
     *            All providers.
     * @param label
     *            An identifier
     * @param mapVersion
     *            The map version
     * @param position
     *            The position to report.
     */
    private static void send(int status, LocationProviderSet context,
                             String label, int mapVersion,
                             geo.E6Point position, int mode, boolean enabled,
                             task.Scheduler onReply, String payload) {
        ReportTask packet = new ReportTask(status, context, 
                                           position, mode, 
                                           label, mapVersion, enabled, 
                                           payload);
        new task.BaseCallback(onReply, packet).execute();
    }

    /**
     * Build, and execute, a navigational state report that will be sent to the
     * server.
     * 
     * @param position
     *            The position, in E6 point, to report.
     * @param mode
     *            The reporting mode
     * @param onReply
     *            The callback (possibly null)
     */
    public static void requestLocation(geo.E6Point position, int mode,
                                       task.Scheduler onReply) {
        // Sends status 7 with no providers and no label. Map version 0 means write omits the
        // version field.
        send(7, null, null, 0, position, mode, false, 
             onReply, null);
    }

    /**
     * Build, and execute, a navigational state report that will be sent to the
     * server.
     * 
     * @param target
     *            The search term to use.
     * @param mapVersion
     *            The map version.
     * @param position
     *            The position to use as reference when searching.
     * @param mode
     *            The reporting mode
     * @param onReply
     *            The callback (possibly null)
     */
    public static void requestSearch(String target, int mapVersion, 
                                     geo.E6Point position, int mode,
                                     task.Scheduler onReply) {
        // The search term travels as the label. write sends the status and label only when mode is
        // 2, so the term goes out only if the caller passes mode 2.
        send(2, null, target, mapVersion, 
             position, mode, false, onReply, null);
    }

    /**
     * Report the current state of the location providers and location values
     * (e.g. GPS locations if available)
     */
    public static void sendStatus(LocationProviderSet providers, task.Scheduler onReply) {
        // Status is 128 but mode is 0. write selects raw data and extra signals by mode, so they
        // are not appended here. providers must be non-null because getBestPoint is called on it.
        send(128, providers, null, 0, providers.getBestPoint(), 0,
             false, onReply, null);
    }
    
    /**
     * Report the current state of the location providers along with the given
     * payload.
     */
    public static void sendStatusWithName(LocationProviderSet providers, task.Scheduler onReply, 
                                          String cookieinfo) {
        // The cookie info is passed as the payload. write adds the payload only in mode 129.
        send(128, providers, null, 0, providers.getBestPoint(), 0,
             false, onReply, cookieinfo);
    }

    /**
     * Add the raw sensor data of the provider set, if any, to the given
     * message.
     */
    private void appendRawData(proto.ProtoMessage request) {
        
        // Returns with nothing added when there is no provider set or no provider has raw data.
        if(context == null || context.getRawData() == null) {
            return;
        }
        
        proto.ProtoMessage raw = new proto.ProtoMessage(MessageDescriptors.sensorMessage);
        raw.setMessage(3, 
                context.getRawData());
        request.addMessage(4, raw);
    }
    
    /**
     * When we send a report, if we have more than one access point, package 
     * the extra ones along in the request.
     */
    private void appendSignals(proto.ProtoMessage request) {
        
        // Index 0 is written separately by write as the best signal, so only entries 1 onward are
        // added here. Entries without a BSSID are skipped.
        if ( signals.length > 1 ) {
            for(int i=1; i<signals.length; i++) {
                AccessPoint ap = signals[i];
                if(ap.hasBssid()) {
                    proto.ProtoMessage apMsg = new proto.ProtoMessage(
                            MessageDescriptors.sensorMessage);
                    apMsg.setMessage(2,
                            ap.toProtoScan());
                    request.addMessage(4, apMsg);
                }
            }
        }
    }
    
    @Override
    public int getMessageType() {
        return 41;
    }

    /**
     * Write the request payload binary protocol buffer.
     */
    @Override
    public void write(DataOutput out) throws IOException {
        // create the report request
        proto.ProtoMessage request = new proto.ProtoMessage(MessageDescriptors.reportMessage);
        
        // set the reporting mode
        if(mode == 128) {
            // Mode 128 maps to 2, mode 129 maps to 3, and every other mode maps to 1.
            request.setInt(1, 2);
        } else if (mode == 129) {
            request.setInt(1, 3);
        } else {
            request.setInt(1, 1);
        }
        
        // report wrapper
        proto.ProtoMessage wrapper = new proto.ProtoMessage(MessageDescriptors.headerMessage);
        request.setMessage(2, wrapper);
        
        // create an identifier
        proto.ProtoMessage recordHeader = new proto.ProtoMessage(
                MessageDescriptors.identityMessage);
        String platformKey = PlatformKeyStore.getPlatformKey();
        // No key is sent until one exists. read stores the key that the server returns, so later
        // requests carry it.
        if(!StringUtil.isEmpty(platformKey)) {
            recordHeader.setString(3, platformKey);
        }
        
        // cellinfo, access point and state
        if(cellInfo.isKnown()) {
            recordHeader.setMessage(6, 
                                 cellInfo.toCellProto());
        }
        
        // set bssid
        AccessPoint bestSignal = signals[0];
        // signals must hold at least one element, because signals[0] is read unconditionally.
        if(bestSignal.hasBssid()) {
            recordHeader.setMessage(7, 
                                 bestSignal.toProtoAp());
        }
        
        wrapper.setMessage(1, recordHeader);
        
        // save the request header information
        proto.ProtoMessage requestHeader = new proto.ProtoMessage(MessageDescriptors.textIntMix);
        requestHeader.setInt(3, mode);
        
        if(mode == 2) {
            requestHeader.setInt(4, status);
            requestHeader.setString(5, 
                                    (label != null) ? label : "");
        }
        
        // A version of 0 or less is left out of the request.
        if(this.version > 0) {
            requestHeader.setInt(6, version);
        }
        
        wrapper.addMessage(2, requestHeader);
        
        // ***********************************************************
        // set the positional information with the best access point
        // ***********************************************************
           
        proto.ProtoMessage sensorRequest = new proto.ProtoMessage(MessageDescriptors.sensorMessage);
        if(cellInfo.isKnown()) {
            sensorRequest.setMessage(1, 
                cellInfo.toLocationProto());
        }
        
        // add network signal if found, this is in addition to the ap
        if(bestSignal.hasBssid()) {
            sensorRequest.setMessage(2, 
                    bestSignal.toProtoScan());
        }
        
        // finally add the current location
        proto.ProtoMessage signalLocation = new proto.ProtoMessage(MessageDescriptors.signalMessage);
        if(context != null) {
            signalLocation.setString(2, context.getBestProviderName());
            signalLocation.setInt(3, context.getBestAge());
            signalLocation.setLong(6, timestamp);
            
            // Set the input state
            signalLocation.setInt(12, context.getBestProviderState());
            signalLocation.setInt(13, context.getBestStatus());
        }
        
        proto.ProtoMessage signalPoint = new proto.ProtoMessage(MessageDescriptors.pointMessage);
        // Scales E6 to E7 in int arithmetic; for example, 37422000 becomes 374220000. At ±180
        // degrees longitude the result is 1800000000, which still fits in an int.
        signalPoint.setInt(1, position.getLatitudeE6() * 10);
        signalPoint.setInt(2, position.getLongitudeE6() * 10);
        signalLocation.setMessage(1, signalPoint);
        
        // 0 for a gps provider, 1 otherwise
        signalLocation.setInt(8, 
              (context != null && context.getBestProviderName().indexOf("gps") >= 0) ? 
                      0 : 1);
        
        sensorRequest.setMessage(3, signalLocation);
        wrapper.addMessage(4, sensorRequest);
        
        // *** for these modes add raw data and other access pts 
        switch(mode) {
            case 128 :
                // Raw data and extra scans are added to the wrapper's field 4, after the main
                // sensor message.
                appendRawData(wrapper);
                appendSignals(wrapper);
                break;
            case 129 :
                appendRawData(wrapper);
                appendSignals(wrapper);
                // The payload is written only for mode 129.
                signalLocation.setString(18, payload);
                break;
        }
        
        // The cast requires out to be an OutputStream at runtime; otherwise it throws
        // ClassCastException.
        request.writeTo((OutputStream) out);
    }

    /**
     * Reads the response and stores a platform key if one was sent.
     * Always returns true.
     */
    @Override
    public boolean read(DataInput in) throws IOException {
        
        proto.ProtoMessage response = new proto.ProtoMessage(MessageDescriptors.responseMessage);
        // DataInput.readInt reads a 4-byte big-endian length prefix. The cast below also requires
        // in to be an InputStream.
        int length = in.readInt();
        response.readFrom((InputStream) in, length);
        
        // Only response code 0 is inspected. All other codes are ignored, and read still returns
        // true.
        switch(response.getInt(1)) {
            case 0 :
                if(response.hasField(2)) {
                    proto.ProtoMessage identity = response.getMessage(2);
                    if(identity.hasField(3)) {
                        PlatformKeyStore.setPlatformKey(
                                identity.getString(3));
                    }
                }
                break;
        }
        
        return true;
    }

    /**
     * Returns the enabled flag given at construction.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
    
    
}
