package app.session;

import proto.ProtoMessage;

import java.util.Vector;

/**
 * Access to the cached bookmarks and history entries.
 */
public interface CacheAccess {

    /**
     * Bookmarks are looked up by title, and history entries by URL string.
     */
    Vector listHistory();
    void restoreBookmarks(ProtoMessage p);
    void addObserver(PageObserver l);
    void replaceBookmark(Bookmark old, HistoryEntry h);
    void addHistoryEntry(HistoryEntry h);
    boolean saveBookmark(Bookmark b);
    HistoryEntry findHistoryEntry(String url);
    void saveBookmarks(ProtoMessage data);
    void removeObserver(PageObserver l);
    boolean isDirty();
    Vector listBookmarks();
    void removeHistoryEntry(String k);
    Bookmark findBookmark(String title);

    /**
     * Makes the key the most recent one of the history order.
     */
    void touch(String key);
}
