/*
 * Holds a type, a subtype and string key/value pairs, and converts them to and from a
 * ProtoMessage. In that message field 13 holds the type, field 16 the subtype, and the pairs sit
 * in two parallel repeated fields, 14 for keys and 15 for values. The keys array keeps the pairs'
 * order for writing back, while the Hashtable gives lookup by key.
 */
package app.directions;

import java.util.Hashtable;
import proto.ProtoMessage;

public class KeyValueSet {
    private final Hashtable params;
    private final String[] keys;
    private final String type;
    private final String subtype;

    public KeyValueSet(String type, String subtype, Hashtable params, String[] keys) {
        this.params = params;
        this.keys = keys;
        this.type = type;
        this.subtype = subtype;
    }

    public static KeyValueSet fromMessage(ProtoMessage message) {
        String type = message.getString(13);
        String subtype = message.getString(16);
        int count = message.getCount(14);
        // The pair count comes from field 14 alone, and each value is read at the same index in
        // field 15.
        Hashtable params = new Hashtable();
        String[] keys = new String[count];

        // With a repeated key, both copies stay in keys but the table keeps only the later value.
        // Keys a, a with values 1, 2 store a=2, and toMessage then writes a=2 twice.
        for (int i = 0; i < count; ++i) {
            String key = keys[i] = message.getStringAt(14, i);
            String value = message.getStringAt(15, i);
            params.put(key, value);
        }

        return new KeyValueSet(type, subtype, params, keys);
    }

    public ProtoMessage toMessage() {
        ProtoMessage message = new ProtoMessage(null);
        message.setString(13, this.type);
        message.setString(16, this.subtype);

        // Walks keys rather than the table, so pairs come out in their original order.
        for (int i = 0; i < this.keys.length; ++i) {
            String key = this.keys[i];
            String value = (String) this.params.get(key);
            message.addString(14, key);
            message.addString(15, value);
        }

        return message;
    }

    /**
     * Returns the internal array itself, so changes made through it alter this set.
     */
    public String[] getKeys() {
        return this.keys;
    }

    public Hashtable getParams() {
        return this.params;
    }

    public String getType() {
        return this.type;
    }

    public String getSubtype() {
        return this.subtype;
    }
}
