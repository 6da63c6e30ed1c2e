/*
 * Holds a server history list twice: as a proto entries message and as a parallel Vector of
 * ReportInfo wrappers, kept in step on every removal so that toData writes back the current
 * entries. read parses the full HISTORY_LIST form (timestamp, expected count, entries message).
 * The public constructor takes the entries message directly and uses its present entry count as
 * the expected count. isStale compares the live size with that count and the timestamp with a
 * one-day limit.
 */
package app.consent;

import R.AppContext;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public class HistoryList {
    private Vector items;
    /**
     * The entries message; its repeated field 3 holds the report for each element of items, at the
     * same index.
     */
    private ProtoMessage data;
    private int count;
    private long timestamp;

    private HistoryList() {
    }
    public HistoryList(ProtoMessage data, long timestamp) {
        this.data = data;
        this.count = data.getCount(3);
        this.timestamp = timestamp;

        fill(data, this);
    }

    public static HistoryList read(DataInput input) throws IOException {
        ProtoMessage data = ProtoCodec.parse(MessageDescriptors.HISTORY_LIST, input);
        HistoryList list = new HistoryList();
        list.timestamp = data.getLong(1);
        list.count = data.getInt(2);
        list.data = data.getMessage(3);

        fill(list.data, list);

        return list;
    }

    /**
     * Rebuilds items from repeated field 3 of data, so the Vector starts in the same order as the
     * proto entries.
     */
    private static void fill(ProtoMessage data, HistoryList list) {
        list.items = new Vector();
        int size = data.getCount(3);

        for (int i = 0; i < size; i++) {
            ProtoMessage report = data.getRepeatedMessage(3, i);
            list.items.addElement(new ReportInfo(report));
        }
    }

    /**
     * Removes from the proto and from the Vector at the same index so the two stay aligned.
     */
    private void removeAt(int i) {
        data.remove(3, i);
        items.removeElementAt(i);
    }

    public ReportInfo get(int i) {
        return (ReportInfo) items.elementAt(i);
    }

    /**
     * The parameter shadows the items field. After a removal, i and size step back so the entry
     * that shifted down is still checked. For example, with [A, B, C] and B matching, B is removed
     * at i = 1, i is back at 1 after the increment, and C is tested there.
     */
    public void removeMatching(ItemCollection items) {
        int size = this.size();
        for (int i = 0; i < size; i++) {
            if (items.getItemById(this.get(i).getTime()) != null) {
                removeAt(i);
                i--;
                size--;
            }
        }
    }

    /**
     * Only the first entry whose time equals the argument is removed; an unknown time leaves the
     * list unchanged.
     */
    public void removeById(Long time) {
        int size = this.size();
        for (int i = 0; i < size; i++) {
            if (get(i).getTime().equals(time)) {
                removeAt(i);
                break;
            }
        }
    }

    public boolean isStale() {
        // The limit is 86,400,000 ms, which is one day. Any removal also makes the list stale
        // because size no longer matches count: with count 5 and size 4, this returns true.
        boolean expired = AppContext.getInstance().getClock().now() - timestamp > 24 * 60 * 60 * 1000;
        return size() != count || expired;
    }

    public int size() {
        return items.size();
    }

    public ProtoMessage toData() {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.HISTORY_LIST);
        message.setLong(1, timestamp);
        message.setInt(2, count);
        message.setMessage(3, data);
        return message;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        int size = this.size();

        for (int i = 0; i < size; i++) {
            ReportInfo report = this.get(i);
            buffer.append("[");
            buffer.append(report.getTime());
            buffer.append(",");
            buffer.append(report.getTitle());
            buffer.append(",");
            buffer.append(report.getAddress());
            buffer.append(",");
            buffer.append(report.getPriority());
            buffer.append("]");

            if (i != size - 1) {
                buffer.append(",");
            }
        }

        return buffer.toString();
    }
}
