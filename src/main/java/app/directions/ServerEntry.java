/*
 * One entry from a server packet: a name in field 1, a size in field 2 and, when field 3 is
 * present, its bytes. Without field 3, getData is null, and getUrl gives the name to fetch from.
 */
package app.directions;

import proto.ProtoMessage;

public class ServerEntry {
    private String name;
    private int size;
    private byte[] data;

    ServerEntry(String name, int size, byte[] data) {
        this.name = name;
        this.size = size;
        this.data = data;
    }

    public static ServerEntry fromPacket(ProtoMessage message) {
        String name = message.getString(1);
        int size = message.getInt(2);
        byte[] data = message.hasField(3) ? message.getBytes(3) : null;
        return new ServerEntry(name, size, data);
    }

    public String getName() {
        return name;
    }

    /** The address the entry's image is fetched from when it carries no data: its name. */
    public String getUrl() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }
}
