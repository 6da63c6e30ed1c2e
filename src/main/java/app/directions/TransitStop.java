/*
 * Immutable transit stop whose public fields are filled by parse from proto fields 2 (name), 3
 * (address) and 4 (distance); field 1 is not read.
 */
package app.directions;

import proto.ProtoCodec;
import proto.ProtoMessage;

public class TransitStop {
    public final String name;
    public final String address;
    public final int distance;

    public TransitStop(String name, String address, int distance) {
        this.name = name;
        this.address = address;
        this.distance = distance;
    }

    public static TransitStop parse(ProtoMessage msg) {
        return new TransitStop(
                ProtoCodec.getText(msg, 2),
                ProtoCodec.getText(msg, 3),
                ProtoCodec.getInt(msg, 4)
        );
    }
}
