package app.consent;

import proto.ProtoMessage;

/**
 * One entry of a HistoryList: a repeated CONTACT group (field 3) of the server's list. Field 4 is
 * the entry's id, the account id the list is matched and keyed by; 5 is the name shown as the
 * title; 6 the address shown under it and sent back to identify the entry; 7 a nested message the
 * list carries along unread.
 */
public class ReportInfo {
    private final Long time;
    private final String title;
    private final String address;
    private final ProtoMessage priority;

    public ReportInfo(ProtoMessage entry) {
        this.time = entry.has(4) ? Long.valueOf(entry.getLong(4)) : null;
        this.title = entry.getString(5);
        this.address = entry.getString(6);
        this.priority = entry.getMessage(7);
    }

    /**
     * The entry's id; null when the entry has none.
     */
    public Long getTime() {
        return time;
    }

    /**
     * The account id the entry's avatar is loaded by: the entry's id.
     */
    public Long getKey() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The text that identifies the entry to the server next to its id: its address.
     */
    public String getDetails() {
        return address;
    }

    public ProtoMessage getPriority() {
        return priority;
    }
}
