/*
 * Holds one bookmark and converts it to and from a BOOKMARK message, using field 1 for the title,
 * 2 for the flag, 3 for the URL, 4 for the note and 5 for an extras message. The message
 * constructor and toMessage mirror each other, so a bookmark read from a message and written again
 * keeps the same fields present.
 */
package app.session;

import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;

/**
 * Bookmark row with a flag bit and optional note.
 */
public class Bookmark {

    private String title;
    private String url;
    private boolean flagged;
    private String note;
    /**
     * True once field 2 came in the message or setFlagged was called; toMessage writes the flag
     * only then, so a never-set flag stays absent rather than becoming an explicit false.
     */
    private boolean flagSet;
    private ProtoMessage extras;

    public Bookmark() {
        title = "";
        flagged = false;
        flagSet = false;
        url = null;
        note = null;
        extras = null;
    }

    /**
     * Field 1 is read directly and expected present; the other fields go through ProtoCodec
     * helpers, and extras stays null when field 5 is missing.
     */
    public Bookmark(ProtoMessage _message) {
        title = _message.getString(1);
        flagSet = _message.has(2);
        flagged = ProtoCodec.getBool(_message, 2);
        url = ProtoCodec.getString(_message, 3);
        note = ProtoCodec.getString(_message, 4);
        if (_message.has(5)) {
            this.extras = _message.getMessage(5);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setExtras(ProtoMessage _extras) {
        this.extras = _extras;
    }

    public void setTitle(String _title) {
        title = _title;
    }

    public void setFlagged(boolean _flagged) {
        flagSet = true;
        flagged = _flagged;
    }

    public void setUrl(String _url) {
        url = _url;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getUrl() {
        return url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String _note) {
        note = _note;
    }

    public ProtoMessage getExtras() {
        return extras;
    }

    /**
     * The title is always written; the flag only when flagSet is true, and URL, note and extras
     * only when non-null.
     */
    public ProtoMessage toMessage() {
        ProtoMessage dt = new ProtoMessage(MessageDescriptors.BOOKMARK);
        dt.setString(1, title);
        if (flagSet) {
            dt.setBool(2, flagged);
        }
        if (url != null) {
            dt.setString(3, url);
        }
        if (note != null) {
            dt.setString(4, note);
        }
        if (this.extras != null) {
            dt.setMessage(5, extras);
        }
        return dt;
    }

}
