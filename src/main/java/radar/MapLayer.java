/*
 * Reads one map layer description from a protocol message: field 1 is the name, 2 the map URL, 3
 * the description and 8 the type, where type 0 marks a base layer and 1 an overlay; any other type
 * is neither, and RadarData then skips the layer.
 */
package radar;

import proto.ProtoCodec;
import proto.ProtoMessage;

public class MapLayer {

    public MapLayer(ProtoMessage msg) {
        name = msg.getString(1);
        mapUrl = msg.getString(2);
        description = ProtoCodec.getString(msg, 3);
        type = ProtoCodec.getInt(msg, 8, 0);
    }

    public String getName() {
        return name;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isBaseLayer() {
        return type == 0;
    }

    public boolean isOverlayLayer() {
        return type == 1;
    }

    @Override
    public String toString() {
        return "name: " + name + ", mapUrl: " + mapUrl + ", description: " + description;
    }
    private final String name;
    private final String mapUrl;
    private String description;
    private final int type;
}
