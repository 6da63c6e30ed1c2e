/*
 * Holds a named history entry and converts it to and from a HISTORY_ENTRY message with the name in
 * field 1, an optional index in field 2 and an optional data message in field 3. fromData builds
 * one from a raw message instead, naming it from that message and wrapping it in a HISTORY_DATA
 * message.
 */
package app.session;

import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;

/**
 * Named entry with an optional index and data message.
 */
public class HistoryEntry {

    private String name;
    private ProtoMessage data;
    /**
     * -1 means no index; toMessage then leaves field 2 out.
     */
    private int index;

    public HistoryEntry() {
        name = "";
        data = null;
        index = -1;
    }

    public HistoryEntry(ProtoMessage _message) {
        name = _message.getString(1);
        // A missing field 2 maps to -1, the same unset value the empty constructor uses.
        index = ProtoCodec.getIntOr(_message, 2, -1);
        if (_message.has(3)) {
            data = _message.getMessage(3);
        }
    }

    /**
     * Builds an entry named after field 144 of the given message,
     * which is wrapped as the entry's data.
     */
    public static HistoryEntry fromData(ProtoMessage _message) {
        HistoryEntry entry = new HistoryEntry();
        entry.setName(_message.getString(0x90));
        ProtoMessage _data = new ProtoMessage(MessageDescriptors.HISTORY_DATA);
        _data.setMessage(1, _message);
        entry.setData(_data);
        return entry;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int _index) {
        index = _index;
    }

    public void setName(String _name) {
        name = _name;
    }

    public ProtoMessage getData() {
        return data;
    }

    public void setData(ProtoMessage _data) {
        data = _data;
    }

    /**
     * Field 2 and field 3 are written only when set, so an entry read from a message and written
     * again keeps the same fields.
     */
    public ProtoMessage toMessage() {
        ProtoMessage _data = new ProtoMessage(MessageDescriptors.HISTORY_ENTRY);
        _data.setString(1, name);
        if (index != -1) {
            _data.setInt(2, index);
        }
        if (data != null) {
            _data.setMessage(3, data);
        }
        return _data;
    }

}
