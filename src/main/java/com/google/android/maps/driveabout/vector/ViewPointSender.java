package com.google.android.maps.driveabout.vector;

import geo.LatLng;
import net.RequestQueue;
import R.Log2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sends the view point to a request queue when the zoom level changed or the
 * view point moved far enough.
 */
public class ViewPointSender {
    
    private LatLng viewPoint = new LatLng(0, 0);
    
    private int lastZoom = -1;
    
    private float thresholdSq = 0f;
    
    private final RequestQueue sink;
    
    /**
     * Creates a ViewPointSender.
     * 
     * @param sink the sink to send updates to
     */
    public ViewPointSender(RequestQueue sink) {
        this.sink = sink;
    }

    /**
     * Sends the view point, if required.
     * 
     * @param viewPoint the new view point
     * @param zoom the new zoom level
     */
    public void updateViewPoint(LatLng viewPoint, float zoom) {
        // Rounded and clamped to 0..30.
        int intZoom = Math.max(0, Math.min(30, Math.round(zoom)));

        // lastZoom starts at -1, so the first call always sends.
        if (intZoom != lastZoom || this.viewPoint.distanceSq(viewPoint) >= thresholdSq) {
            sendViewPoint(viewPoint, intZoom);
        }
    }

    /* package */ void sendViewPoint(LatLng viewPoint, int z) {
        this.viewPoint = viewPoint;
        lastZoom = z;
        
        // The distance needed before resending doubles for each zoom level below 14; e.g. zoom 12
        // gives 8000 times the scale.
        int adjust = z < 14 ? (14 - z) : 0;
        float threshold = (float) (2000 << adjust) * (float) viewPoint.scale();
        thresholdSq = threshold * threshold;
        
        int x = viewPoint.xInt();
        int y = viewPoint.yInt();
        
        // 28 bytes: x and y twice, zoom as a short, two zero ints and two true flags.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(buffer);
        try {
            dos.writeInt(x);
            dos.writeInt(y);
            dos.writeInt(x);
            dos.writeInt(y);
            dos.writeShort(z);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeBoolean(true);
            dos.writeBoolean(true);
            
            sink.enqueue(7, buffer.toByteArray(), false, false);
        } catch (IOException e) {
            Log2.logException("view point", e);
        }
    }
}
