/*
 * Builds a story entry from a proto message. Field 1 is the type, fields 2 to 4 are the title,
 * subtitle and link, and the optional bytes in field 5 are an extended payload. That payload is
 * decoded as PHOTO_STORY only for type 10; in every other case it is logged and dropped, so parse
 * still returns an item.
 */
package app.directions;

import R.Log2;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class StoryItem {

    private final int type;
    private final String title;
    private final String subtitle;
    private final String linkUrl;
    private final ProtoMessage payload;

    public StoryItem(int type, String title, String subtitle, String linkUrl, ProtoMessage payload) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.linkUrl = linkUrl;
        this.payload = payload;
    }

    public static StoryItem parse(ProtoMessage pb) {
        ProtoMessage extended = null;
        // Field 1 is read as a long and cast to int, so any bits above 32 are dropped.
        int type = (int) ProtoCodec.getLong(pb, 1);

        // Without field 5 the payload stays null. For other types a warning is logged and the
        // payload stays null, and a decode failure is logged as an error and also leaves it null.
        if (pb.has(5)) {
            byte[] data = pb.getBytes(5);
            try {
                switch (type) {
                    case 10:
                        extended = ProtoCodec.decode(MessageDescriptors.PHOTO_STORY,
                                new DataInputStream(new ByteArrayInputStream(data)));
                        break;
                    default:
                        Log2.warn("PLACE_PAGE", new RuntimeException("Received extended proto data for an unknown story of type " + type));
                        break;
                }
            } catch (Exception e) {
                Log2.error("PLACE_PAGE, received corrupted data for story of type " + type, e);
                // invalid data in opaque payload, log and move on
                extended = null;
            }
        }

        return new StoryItem(type,
                ProtoCodec.getString(pb, 2),
                ProtoCodec.getString(pb, 3),
                ProtoCodec.getString(pb, 4),
                extended);
    }

    public int getType() {
        return type;
    }

    /**
     * Null when field 5 was absent, the type was not 10, or decoding failed.
     */
    public ProtoMessage getPayload() {
        return payload;
    }
}
