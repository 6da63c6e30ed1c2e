/*
 * Request that asks for the radar map layers and hands them to a RadarListener. writeTo sends the
 * request message, and readFrom parses the response and, only when its field 1 is 0, splits the
 * repeated layer entries of field 4 into base and overlay arrays. dispatch then reports those
 * arrays, or calls onEmpty when they were not built.
 */
package radar;

import proto.ProtoCodec;
import proto.ProtoMessage;

import net.Request;

import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class RadarData extends Request {

    @Override
    public int getRefreshMinutes() {
        return 60;
    }

    public void setListener(RadarListener value) {
        listener = value;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        ProtoMessage msg = new ProtoMessage(MessageDescriptors.RADAR_LAYERS_REQUEST);
        msg.setInt(1, 0);
        // The DataOutput must also be an OutputStream, such as a DataOutputStream, or this cast
        // throws ClassCastException.
        msg.writeTo((OutputStream) out);
    }

    @Override
    public boolean readFrom(DataInput in) throws IOException {
        ProtoMessage msg = ProtoCodec.parse(MessageDescriptors.RADAR_LAYERS_RESPONSE, in);
        // Clearing both arrays first means a response with a nonzero type dispatches onEmpty
        // instead of layers from an earlier read.
        baseLayers = null;
        overlayLayers = null;
        type = msg.getInt(1);
        if (type == 0) {
            Vector baseVector = new Vector();
            Vector overlayVector = new Vector();
            // Example: three layers typed 0, 1 and 5 yield one base layer and one overlay; the
            // third is dropped.
            int count = msg.getCount(4);
            for (int i = 0; i < count; i++) {
                MapLayer layer = new MapLayer(msg.getMessage(4, i));
                if (layer.isBaseLayer()) {
                    baseVector.addElement(layer);
                } else if (layer.isOverlayLayer()) {
                    overlayVector.addElement(layer);
                }
            }
            baseLayers = new MapLayer[baseVector.size()];
            baseVector.copyInto(baseLayers);
            overlayLayers = new MapLayer[overlayVector.size()];
            overlayVector.copyInto(overlayLayers);
        }
        // Every response that parses counts as read.
        return true;
    }

    public boolean isKindTwo() {
        return type == 2;
    }

    public boolean isKindThree() {
        return type == 3;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void dispatch() {
        if (this.listener != null) {
            // A type-0 response with no layers still builds two empty arrays, so onLoaded is
            // called with zero-length arrays rather than onEmpty.
            if (baseLayers == null || overlayLayers == null) {
                this.listener.onEmpty();
            } else {
                this.listener.onLoaded(baseLayers, overlayLayers);
            }
        }
    }
    private int type = 0;
    private RadarListener listener = null;
    private MapLayer[] baseLayers;
    private MapLayer[] overlayLayers;
}
