/*
 * A persistent most-recent list of Waypoints, stored oldest first. It holds 20 items unless
 * another capacity is given. add moves a repeat to the end and evicts the oldest when full, saving
 * after each change. Entries are stored as one length-prefixed RECENT_ITEMS message. Each entry
 * has the placemark form in field 2 and the waypoint form in field 3. getNames and itemAt present
 * the list newest first.
 */
package app.directions;

import app.map.LabelFormatter;
import core.PersistentList;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class RecentItemList extends PersistentList {
    private RecentItemList(String name, int capacity) {
        super(name, capacity);
    }

    public static RecentItemList open(String name) {
        return open(name, 20);
    }

    /**
     * An instance already registered under the name is returned as is. The capacity argument
     * applies only when a new list is created.
     */
    public static RecentItemList open(String name, int capacity) {
        RecentItemList list = (RecentItemList) lookup(name);
        return list == null ? new RecentItemList(name, capacity) : list;
    }

    @Override
    public String getItemName(int index) {
        return LabelFormatter.format((Waypoint) items.elementAt(index));
    }

    /**
     * The old item is removed only when it differs from the new one. The new item is added only
     * when isQueryOnly is true.
     */
    public void replace(Waypoint oldItem, Waypoint newItem) {
        if (oldItem != null && !oldItem.equals(newItem)) {
            remove(oldItem);
        }
        if (newItem != null && newItem.isQueryOnly()) {
            add(newItem);
        }
    }

    @Override
    protected void readItems(DataInputStream input) throws IOException {
        int length = input.readInt();
        ProtoMessage listMessage = new ProtoMessage(MessageDescriptors.RECENT_ITEMS);
        // Items already held are dropped before the stored ones are read.
        listMessage.readFrom(input, length);
        int count = listMessage.countOf(1);
        items.removeAllElements();
        for (int i = 0; i < count; ++i) {
            ProtoMessage entry = listMessage.getRepeated(1, i);
            Waypoint waypoint = Waypoint.fromMessageWithPlacemark(entry.getMessage(3), entry.getMessage(2));
            items.addElement(waypoint);
        }
    }

    @Override
    protected void writeItems(DataOutputStream output) throws IOException {
        ProtoMessage listMessage = new ProtoMessage(MessageDescriptors.RECENT_ITEMS);
        for (int i = 0; i < size(); ++i) {
            ProtoMessage entry = listMessage.addRepeated(1);
            Waypoint waypoint = (Waypoint) items.elementAt(i);
            entry.setMessage(2, Waypoint.toMessage(waypoint));
            entry.setMessage(3, waypoint.toMessage());
            listMessage.addMessage(1, entry);
        }
        byte[] data = listMessage.toByteArray();
        output.writeInt(data.length);
        output.write(data);
    }

    /**
     * An item equal to the newest entry returns true without saving. Otherwise every entry with
     * the same label is removed, going from the end so that removals do not shift entries still to
     * be checked. When still full, index 0 is dropped, and the item is appended and saved.
     * Example: capacity 20 with 20 distinct labels drops one and ends at 20.
     */
    public boolean add(Waypoint item) {
        if (item == null) {
            return false;
        }
        ensureLoaded();
        if (items.size() > 0 && items.lastElement().equals(item)) {
            return true;
        }
        String itemName = LabelFormatter.format(item);
        for (int i = items.size() - 1; i >= 0; --i) {
            if (getItemName(i).equals(itemName)) {
                items.removeElementAt(i);
            }
        }
        if (items.size() >= capacity) {
            items.removeElementAt(0);
        }
        items.addElement(item);
        save();
        return true;
    }

    /**
     * The entry names as the list shows them, newest first. itemAt maps a position in this array
     * back to the stored index that getItem takes.
     */
    public String[] getNames() {
        String[] names = new String[size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = getItemName(itemAt(i));
        }
        return names;
    }

    /** The stored index (oldest first) of the entry shown at this position (newest first). */
    public int itemAt(int position) {
        // Example: with 5 items, position 0 maps to index 4 and position 4 to index 0.
        return size() - 1 - position;
    }

    public Waypoint getItem(int index) {
        return index >= 0 && index < items.size() ? (Waypoint) items.elementAt(index) : null;
    }

    /**
     * Null is ignored, and storage is written only when the item was present.
     */
    public void remove(Waypoint item) {
        if (item == null) {
            return;
        }
        ensureLoaded();
        if (items.removeElement(item)) {
            save();
        }
    }
}
