/*
 * Keeps starred items for store 1. Bookmarks live in the given SyncStorage, while history entries
 * are kept in memory by name, along with a list of keys in the order they were last touched. The
 * constructor registers this object with the storage, so a changed store-1 entry, like an added
 * history entry, reaches each PageObserver through starItem. saveBookmarks and restoreBookmarks
 * move the entries and key order to and from a message, and only keys with a flagged bookmark are
 * written. listHistory joins the key order with the stored bookmarks.
 */
package app.session;

import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import util.StringUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StarredListImpl implements CacheAccess, StoreListener {

    private final SyncStorage storage;

    private Hashtable entries;
    private final Vector listeners;
    private final int version = 1;
    /**
     * Keys oldest first; removeHistoryEntry moves a key to the end and listHistory reads the list
     * backwards.
     */
    private Vector keyOrder = new Vector();

    StarredListImpl(SyncStorage syncStorage) {
        storage = syncStorage;
        listeners = new Vector();
        this.storage.addListener(this);
        entries = new Hashtable();
    }

    /**
     * Merge fields from one Bookmark
     */
    private void copyFields(
            ProtoMessage target,
            ProtoMessage source) {
        // Only fields 2 to 5 that the source has are copied, so fields the source lacks keep the
        // target's values.
        if (source.hasField(2)) {
            target.setBool(2, source.getBool(2));
        }
        if (source.hasField(3)) {
            target.setString(3, source.getString(3));
        }
        if (source.hasField(4)) {
            target.setString(4, source.getString(4));
        }
        if (source.hasField(5)) {
            target.setMessage(5, source.getMessage(5));
        }
    }

    private void putEntry(String urlStr, HistoryEntry historyEntry) {
        // Blank keys are not stored, but addHistoryEntry still notifies observers with them.
        if (StringUtil.isBlank(urlStr)) {
            return;
        }
        ProtoMessage copy = null;
        try {
            // When the copy fails, the entry is dropped silently and callers go on as if it were
            // stored.
            copy = ProtoCodec.copy(historyEntry.toMessage());
        } catch (IOException ex) {
            return;
        }
        // Field 1 carries the key so restoreBookmarks can rebuild the table key from each message.
        copy.setString(1, urlStr);
        entries.put(urlStr, copy);
    }

    private void notifyListeners(String urlStr) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((PageObserver) listeners.elementAt(i)).starItem(urlStr);
        }
    }

    @Override
    public void addObserver(PageObserver observer) {
        listeners.addElement(observer);
    }

    @Override
    public Vector listBookmarks() {
        Vector bookmarks = new Vector();
        // Each store-1 record wraps its bookmark in field 1; the order is the one getRecords
        // gives.
        Enumeration items = storage.getRecords(1).elements();

        while (items.hasMoreElements()) {
            ProtoMessage message = (ProtoMessage) items.nextElement();
            bookmarks.addElement(new Bookmark(message.getMessage(1)));
        }
        return bookmarks;
    }

    @Override
    public Bookmark findBookmark(String key) {
        Bookmark returnVal = null;
        if (StringUtil.isBlank(key)) {
            return null;
        }
        ProtoMessage message = storage.findRecord(1, key);
        if (message != null) {
            returnVal = new Bookmark(message.getMessage(1));
        }
        return returnVal;
    }

    /**
     * True as soon as one store-1 bookmark has bool field 2 set; false for an empty store.
     */
    @Override
    public boolean isDirty() {
        Vector items = storage.getRecords(1);
        Enumeration enumeration = items.elements();
        while (enumeration.hasMoreElements()) {
            ProtoMessage message = (ProtoMessage) enumeration.nextElement();
            boolean isFlagged = message.getMessage(1).getBool(2);
            if (isFlagged) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void restoreBookmarks(ProtoMessage message) {
        ProtoMessage allEntries = message.getMessage(1);
        int bookmarkCount = allEntries.getCount(1);
        // The whole table is replaced, so entries added before the restore are lost.
        entries = new Hashtable(bookmarkCount);

        for (int i = 0; i < bookmarkCount; i++) {
            ProtoMessage tempMessage = allEntries.getRepeated(1, i);
            String url = tempMessage.getString(1);
            entries.put(url, tempMessage);
        }

        // Re-create order.

        int keyCount = message.getCount(3);
        // Keys are appended without clearing keyOrder first; the StarredStore constructor calls
        // this through loadPrefs while the list is still empty.
        for (int i = 0; i < keyCount; i++) {
            ProtoMessage keyOrder = message.getRepeated(3, i);
            this.keyOrder.addElement(keyOrder.getString(1));
        }
    }

    /**
     * The entry is stored under the bookmark's title, the same key saveBookmark uses. No observer
     * is called directly here.
     */
    @Override
    public void replaceBookmark(Bookmark bookmark, HistoryEntry historyEntry) {
        putEntry(bookmark.getTitle(), historyEntry);
        saveBookmark(bookmark);
    }

    /**
     * Observers are called even when putEntry skipped the entry. StarredStore.starItem, one of
     * them, returns at once once the entry can be found.
     */
    @Override
    public void addHistoryEntry(HistoryEntry entry) {
        String key = entry.getName();
        putEntry(key, entry);
        notifyListeners(key);
    }

    @Override
    public HistoryEntry findHistoryEntry(String key) {
        HistoryEntry returnVal = null;
        if (StringUtil.isBlank(key)) {
            return null;
        }
        ProtoMessage message = (ProtoMessage) entries.get(key);
        if (message != null) {
            returnVal = new HistoryEntry(message);
        }
        return returnVal;
    }

    @Override
    public void onEntryChanged(int storeId, String urlStr) {
        if (storeId == 1) {
            notifyListeners(urlStr);
        }
    }

    /**
     * The record holds the bookmark in field 1 and its title in field 2, the name SyncController
     * merges by. If a record with that title exists, a copy of it is used, with the new bookmark's
     * fields 2 to 5 laid over its field 1. Returns false when that copy fails; otherwise it
     * returns what updateRecord reports.
     */
    @Override
    public boolean saveBookmark(Bookmark target) {
        ProtoMessage tempMsg = new ProtoMessage(MessageDescriptors.bookmarkMessage);
        tempMsg.setMessage(1, target.toMessage());
        tempMsg.setString(2, target.getTitle());

        ProtoMessage wrapper = new ProtoMessage(MessageDescriptors.bookmarkWrapperMessage);
        wrapper.setMessage(2, tempMsg);
        ProtoMessage localRecord = storage.findRecord(1, target.getTitle());
        if (localRecord != null) {
            try {
                ProtoMessage copy = ProtoCodec.copy(localRecord);
                copyFields(copy.getMessage(1), tempMsg.getMessage(1));
                wrapper.setMessage(2, copy);
            } catch (IOException ex) {
                return false;
            }
        }
        return this.storage.updateRecord(1, wrapper);
    }

    /**
     * Despite its name, this keeps the key and moves its first occurrence to the end of keyOrder,
     * marking it most recently used. Blank keys are ignored.
     */
    @Override
    public void removeHistoryEntry(String urlStr) {
        if (!StringUtil.isBlank(urlStr)) {
            keyOrder.removeElement(urlStr);
            keyOrder.addElement(urlStr);
        }
    }

    @Override
    public void touch(String urlStr) {
        removeHistoryEntry(urlStr);
    }

    /**
     * The observers addObserver registered, told of each changed key.
     */
    Vector getObservers() {
        return listeners;
    }

    /**
     * Touched keys come first, newest first, followed by titles of never-touched bookmarks in
     * storage order. For example, keyOrder [a, b] with bookmark titles [b, c] gives [b, a, c].
     */
    @Override
    public Vector listHistory() {
        Vector bookmarks = listBookmarks();
        Vector keyOrder = new Vector(bookmarks.size());
        int counter = this.keyOrder.size() - 1;

        while (counter >= 0) {
            keyOrder.addElement(this.keyOrder.elementAt(counter));
            counter--;
        }

        for (int i = 0; i < bookmarks.size(); i++) {
            String key = ((Bookmark) bookmarks.elementAt(i)).getTitle();
            if (!keyOrder.contains(key)) {
                keyOrder.addElement(key);
            }
        }

        return keyOrder;
    }

    @Override
    public void removeObserver(PageObserver observer) {
        listeners.removeElement(observer);
    }

    /**
     * Field 1 gets each in-memory entry whose stored bookmark is flagged, in Hashtable order.
     * Field 3 gets one message per keyOrder key with a flagged bookmark, oldest first.
     */
    @Override
    public void saveBookmarks(ProtoMessage message) {
        ProtoMessage entries = new ProtoMessage(MessageDescriptors.bookmarkListMessage);
        Enumeration keys = this.entries.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            ProtoMessage tempMessage = (ProtoMessage) this.entries.get(key);
            Bookmark bookmark = findBookmark(key);
            if (bookmark != null && bookmark.isFlagged()) {
                entries.addRepeated(1, tempMessage);
            }
        }

        message.setMessage(1, entries);

        for (int i = 0; i < keyOrder.size(); i++) {
            String key = (String) keyOrder.elementAt(i);
            Bookmark bookmark = findBookmark(key);
            if (bookmark != null && bookmark.isFlagged()) {
                ProtoMessage tempMessage = new ProtoMessage(MessageDescriptors.keyOrderMessage);
                tempMessage.setString(1, key);
                message.addRepeated(3, tempMessage);
            }
        }
    }
}
