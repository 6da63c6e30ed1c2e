package app.directions;

import app.map.UIHelper;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class SessionToken {
    private String token;
    private long friendId;
    private String label;
    private String alias;

    private SessionToken(String token, long friendId, String label, String alias) {
        this.token = token;
        this.friendId = friendId;
        this.label = label;
        this.alias = alias;
    }

    public static SessionToken parse(ProtoMessage message) {
        return message == null ? null
                : (message.getDescriptor() == MessageDescriptors.TOKEN ? fromToken(message)
                        : (message.getDescriptor() == MessageDescriptors.ALIAS ? fromAlias(message) : null));
    }

    public static SessionToken fromAlias(ProtoMessage message) {
        String alias = ProtoCodec.readString(message, 2);
        return new SessionToken(null, 0L, null, alias);
    }

    public static SessionToken fromToken(ProtoMessage message) {
        String token = ProtoCodec.readString(message, 2);
        long friendId = ProtoCodec.getLong(message, 4);
        String label = ProtoCodec.readString(message, 9);
        return new SessionToken(token, friendId, label, null);
    }

    public String getDisplayText() {
        return this.token != null ? "\u0001" + UIHelper.glyph3 + " " + this.token
                : (this.alias != null ? "\u0001" + UIHelper.glyph3 + " " + this.alias : null);
    }

    /** The friend id (TOKEN field 4), whose avatar callers load; 0 when there is none. */
    public long getId() {
        return this.friendId;
    }

    /** The token's text, or the alias's for an alias (field 2 of either). */
    public String getPrimaryText() {
        return this.token != null ? this.token : this.alias;
    }

    /** The label (TOKEN field 9); null for an alias. */
    public String getSecondaryText() {
        return this.label;
    }

    /** The value shown under the label: the glyph-marked text of getDisplayText. */
    public String getValue() {
        return getDisplayText();
    }

    public String getLabel() {
        return this.label;
    }
}
