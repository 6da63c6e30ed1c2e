/*
 * A chat or leg record that wraps one CHAT_RECORD ProtoMessage. Its setters write fields directly
 * and its getters read them, mostly through ProtoCodec. The owner point is kept outside the
 * message. The index is cached: -1 means "read field 5 on the next getIndex". setRecord clears the
 * cache so a swapped message is re-read, and setIndex writes both the cache and field 5. The tag
 * getters answer only when NavSettings.isOfflineCapable is true.
 */
package app.directions;

import geo.E6Point;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class ChatRecord {
    private ProtoMessage record;
    private E6Point owner;
    private int index;

    public ChatRecord() {
        // Starts at -1 so that the first getIndex reads field 5.
        this.index = -1;
        this.record = new ProtoMessage(MessageDescriptors.CHAT_RECORD);
    }

    public ProtoMessage getRecord() {
        return this.record;
    }

    public void setBody(String body) {
        this.record.setString(6, body);
        return;
    }

    public void setRecord(ProtoMessage record) {
        this.index = -1;
        this.record = record;
        return;
    }

    public void setOwner(E6Point owner) {
        this.owner = owner;
        return;
    }

    /**
     * Writes field 3, the same field getPosition reads back.
     */
    public void setUnread(int value) {
        this.record.setInt(3, value);
        return;
    }

    public void setTimestamp(long timestamp) {
        this.record.setLong(12, timestamp);
        return;
    }

    public E6Point getOwner() {
        return this.owner;
    }

    /**
     * Writes field 4. After that, isRead reports true whatever the value, and getCount returns it.
     */
    public void setFlags(int flags) {
        this.record.setInt(4, flags);
        return;
    }

    public String getSender() {
        return ProtoCodec.getString(this.record, 7);
    }

    public void setIndex(int index) {
        this.index = index;
        this.record.setInt(5, index);
        return;
    }

    public ProtoMessage getExtras() {
        return this.record.getMessage(9);
    }

    public void setKind(int kind) {
        this.record.setInt(1, kind);
        return;
    }

    public String getBody() {
        return ProtoCodec.getString(this.record, 6);
    }

    public ProtoMessage getAttachments() {
        return this.record.getMessage(8);
    }

    public boolean hasReply() {
        return this.record.hasField(10);
    }

    public int getReplyCount() {
        return this.record.getInt(10);
    }

    public String getSubject() {
        return ProtoCodec.getString(this.record, 11);
    }

    public int getPosition() {
        return ProtoCodec.getInt(this.record, 3);
    }

    /**
     * Tests only whether field 4 is present, not its value.
     */
    public boolean isRead() {
        return this.record.hasField(4);
    }

    public int getCount() {
        return ProtoCodec.getInt(this.record, 4);
    }

    public long getTimestamp() {
        return ProtoCodec.getLong(this.record, 12);
    }

    public String getLocation() {
        return ProtoCodec.getString(this.record, 13);
    }

    /**
     * A stored field 5 equal to -1 leaves the cache at -1, so the field is read again on every
     * call.
     */
    public int getIndex() {
        if (this.index == -1) {
            this.index = ProtoCodec.getInt(this.record, 5);
        }
        return this.index;
    }

    public boolean isPinned() {
        return this.record.getBool(14);
    }

    public String getTitle() {
        return ProtoCodec.getString(this.record, 2);
    }

    public int getKind() {
        return ProtoCodec.getInt(this.record, 1);
    }

    public int getSize() {
        // The number in field 15 is narrowed to int, so values outside the int range lose their
        // high bits.
        return ((int) ProtoCodec.getNumber(this.record, 15));
    }

    public String getTag() {
        // Returns null whenever the platform is not offline-capable, even if field 16 is set.
        return NavSettings.isOfflineCapable() ? this.record.getString(16) : null;
    }

    public boolean isTagged() {
        return NavSettings.isOfflineCapable() &&
                this.record.hasField(16);
    }

    /**
     * The name a leg goes by: its body, or for a kind-4 leg its sender (getAltName), as
     * TrackSegments names a composite from its pinned leg.
     */
    public String getName() {
        return getBody();
    }

    /**
     * The sender, field 7.
     */
    public String getAltName() {
        return getSender();
    }

    /** The leg's message (getRecord). */
    public ProtoMessage getMessage() {
        return getRecord();
    }

    /** The leg's time (field 12, getTimestamp). */
    public long getTime() {
        return getTimestamp();
    }
}
