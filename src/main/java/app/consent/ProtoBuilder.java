/*
 * Builds ENTRY_MESSAGE protos whose field 1 is an ID_MESSAGE holding latitude and longitude in E6
 * integers. One builder takes a bare point and the other a Panorama, which adds optional timestamp
 * and title fields and two repeated name values.
 */
package app.consent;

import app.directions.Panorama;
import geo.E6Point;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import util.StringUtil;

public class ProtoBuilder {
    
    private ProtoBuilder() {}

    public static ProtoMessage buildRequestProto(E6Point location) {
        // A null point yields null rather than an empty entry, so callers must handle a null
        // message.
        if (location == null) {
            return null;
        }

        ProtoMessage entry = new ProtoMessage(MessageDescriptors.ENTRY_MESSAGE);
        ProtoMessage id = new ProtoMessage(MessageDescriptors.ID_MESSAGE);

        id.setInt(1, location.getLatE6());
        id.setInt(2, location.getLngE6());
        entry.setMessage(1, id);

        return entry;
    }

    /**
     * Unlike buildRequestProto, there is no null check, so a null panorama throws.
     */
    public static ProtoMessage buildPanoramaProto(Panorama panorama) {
        ProtoMessage id = new ProtoMessage(MessageDescriptors.ID_MESSAGE);
        id.setInt(1, panorama.getLatLng().getLatE6());
        id.setInt(2, panorama.getLatLng().getLngE6());

        ProtoMessage entry = new ProtoMessage(MessageDescriptors.ENTRY_MESSAGE);
        entry.setMessage(1, id);
        
        // -1 marks an absent timestamp. Any other value is stored as decimal text, so 1500 becomes
        // "1500".
        if (panorama.getTimestamp() != -1L) {
            entry.setString(2, Long.toString(panorama.getTimestamp()));
        }
        
        if (!StringUtil.isEmpty(panorama.getTitle())) {
            entry.setString(3, panorama.getTitle());
        }
        
        // Field 4 is repeated: the proto name comes first, then the alternate name, in that order.
        entry.addValue(4, panorama.getNameFromProto());
        entry.addValue(4, panorama.getAltName());
        
        return entry;
    }
}
