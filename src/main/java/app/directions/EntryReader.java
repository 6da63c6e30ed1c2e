package app.directions;

import geo.E6Point;
import geo.Geometry;
import java.io.DataInput;
import java.io.IOException;
import java.util.Hashtable;
import map.Line;
import map.GeoMath;
import geo.Polyline;
import util.StringUtil;

public class EntryReader {
    private EntryReader() {
    }

    public static Panorama readEntry(DataInput in) throws IOException {
        String id = in.readUTF();
        Geometry location = readGeometry(in);

        String name = in.readUTF();
        String description = in.readUTF();
        // unused fields
        in.readUTF();
        in.readUTF();
        in.readUTF();
        in.readUTF();
        in.readUTF();
        String imageUrl = in.readUTF();
        // The level byte is signed; values 8 and 9 become 1 before the byte cast and before the
        // level-12 test below.
        int level = in.readByte();
        if (level == 8 || level == 9) {
            level = 1;
        }
        String curator = in.readUTF();
        String streetviewItemUuid = in.readUTF();
        String category = in.readUTF();
        // The group count is an unsigned short (0 to 65535); a count of zero gives an empty array.
        int keyCount = in.readUnsignedShort();
        KeyValueSet[] keyValues = new KeyValueSet[keyCount];
        for (int j = 0; j < keyCount; j++) {
            keyValues[j] = readAttributes(in);
        }

        // Level-12 entries carry three extra strings and a length-prefixed byte block. These must
        // be consumed so that the next record starts at the right offset; a length of zero or less
        // skips nothing.
        if (level == 12) {
            in.readUTF();
            in.readUTF();
            in.readUTF();
            int length = in.readInt();
            if (length > 0) {
                discardFully(in, length);
            }
        }

        return new Panorama(location, id, name, description, imageUrl, (byte) level, curator, streetviewItemUuid,
                category, keyValues);
    }

    private static void discardFully(DataInput in, int length) throws IOException {
        // The buffer is capped at 4096 bytes and reused for each chunk: a length of 10000 reads
        // 4096, then 4096, then 1808 bytes.
        byte[] buffer = new byte[Math.min(length, 4096)];
        while (length > 0) {
            int chunk = Math.min(length, buffer.length);
            in.readFully(buffer, 0, chunk);
            length -= chunk;
        }
    }

    private static String extractDirectionTarget(String s) {
        String marker = "dirto:";
        int start = s.indexOf(marker);
        if (start == -1) {
            return "";
        }
        start += marker.length();
        return s.substring(start, s.indexOf('\u001f', start));
    }

    /**
     * Legacy layout: a point, two discarded strings, the description and a category byte, in that
     * order.
     */
    protected static Panorama readLegacyEntry(DataInput in) throws IOException {
        E6Point point = E6Point.read(in);
        in.readUTF();
        in.readUTF();
        String description = in.readUTF();
        int category = in.readByte();
        String secondary = extractSecondary(description);
        String name = extractDirectionTarget(description);
        String address = null;
        // The name is split at its first ", ". For example, "Cafe, Main St" gives the name "Cafe"
        // and the address "Main St"; the offset 2 is the length of ", ". Without a comma the
        // address stays null.
        int commaIndex = name.indexOf(", ");
        if (commaIndex != -1) {
            String part = name.substring(0, commaIndex);
            int offset = 2;
            address = name.substring(commaIndex + offset);
            name = part;
        }
        Panorama entry = new Panorama(point, "", name, address, secondary, (byte) category);
        // Entries whose getByteLevel() is 8 or more carry one more string and four bytes, which
        // are read and dropped.
        if (entry.getByteLevel() >= 8) {
            in.readUTF();
            in.readByte();
            in.readByte();
            in.readByte();
            in.readByte();
        }
        return entry;
    }

    private static String extractSecondary(String description) {
        String separator = StringUtil.orDefault(StringLookup.lookup(111), "");
        int start = description.indexOf(separator);
        if (start == -1) {
            return "";
        }
        start += separator.length();
        return description.substring(start, description.indexOf('\u001f', start));
    }

    /**
     * Simple layout: the category is fixed at 1 and the type is set to 6 after construction; one
     * byte and two trailing strings are discarded.
     */
    public static Panorama readSimpleEntry(DataInput in) throws IOException {
        String id = in.readUTF();
        int category = 1;
        E6Point point = E6Point.read(in);
        String name = in.readUTF();
        String description = in.readUTF();
        String iconUrl = in.readUTF();
        in.readByte();
        in.readUTF();
        in.readUTF();
        Panorama entry = new Panorama(point, id, name, description, iconUrl, (byte) category);
        entry.setType((byte) 6);
        return entry;
    }

    /**
     * A leading tag byte from 1 to 4 selects the geometry decoder; any other tag throws
     * IOException.
     */
    private static Geometry readGeometry(DataInput in) throws IOException {
        Geometry location;
        switch (in.readByte()) {
            case 1:
                location = E6Point.read(in);
                break;
            case 2:
                location = Line.read(in);
                break;
            case 3:
                location = Polyline.read(in);
                break;
            case 4:
                location = GeoMath.read(in);
                break;
            default:
                throw new IOException("Unsupported Geometry");
        }
        return location;
    }

    /**
     * The keys array keeps the read order, which the Hashtable does not. If a key repeats, the
     * later value replaces the earlier one in the table, while both copies stay in keys.
     */
    private static KeyValueSet readAttributes(DataInput in) throws IOException {
        String directionTarget = in.readUTF();
        String category = in.readUTF();
        int count = in.readUnsignedShort();
        Hashtable attributes = new Hashtable();
        String[] keys = new String[count];
        for (int i = 0; i < count; i++) {
            String key = keys[i] = in.readUTF();
            attributes.put(key, in.readUTF());
        }
        return new KeyValueSet(directionTarget, category, attributes, keys);
    }
}
