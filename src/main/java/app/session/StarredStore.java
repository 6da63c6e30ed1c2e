/*
 * Manages starred items on top of the sync layer. It owns a StarredListImpl over store 1 of the
 * StoreHost and persists it under the STARRING cache key, together with a needsSync flag that
 * decides whether hotkey entries are imported as flagged bookmarks. Lifecycle calls go to every
 * bound listener, the StoreHost first. onStop and onReset also start the host's loading when
 * onReady has asked for a refresh. It observes its own list, so each changed key reaches starItem.
 */
package app.session;

import app.directions.LifecycleListener;
import app.directions.Panorama;
import app.directions.ResponseHandler;
import app.directions.StatusRequest;
import app.directions.StringLookup;
import app.ui.WizardController;

import R.Log2;

import geo.E6Point;

import map.GeoMath;

import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import store.ByteCache;

import net.RequestQueue;

import util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Starred item manager controller class.
 */
public class StarredStore implements ResponseHandler, PageObserver, AppSession {

    /**
     * Cache implementation for Starred list.
     */
    private StarredListImpl starredList;

    /**
     * RecentList to create Starred list from.
     */
    private final HotkeyList sourceList;

    /**
     * StarringStorage storage instance.
     */
    private final StoreHost syncService;

    private RequestQueue taskRunner;

    private final ByteCache prefs;

    /**
     * Whether recent items still have to be imported.
     */
    private boolean needsSync = false;

    /**
     * Is an update request pending?
     */
    private boolean pendingRefresh = false;

    /**
     * Host controller.
     */
    private WizardController host;

    /**
     * Lifecycle listeners, the StoreHost first; bind adds each one only once.
     */
    private final Vector listeners = new Vector();

    /**
     * Order matters. The list must exist before loadPrefs restores into it, and loadPrefs must run
     * before importItems because the stored needsSync decides whether anything is imported.
     * Without stored prefs, needsSync stays false.
     */
    public StarredStore(WizardController host, StoreHost service, RequestQueue taskRunner, ByteCache prefs, HotkeyList recentList) {
        this.host = host;
        this.syncService = service;
        this.taskRunner = taskRunner;
        this.prefs = prefs;
        this.sourceList = recentList;
        listeners.addElement(service);
        needsSync = false;
        initStarredList();
        loadPrefs();
        importItems();
    }

    /**
     * Setup Starred list of favorites
     */
    private void initStarredList() {
        starredList = new StarredListImpl(syncService.storeFor(1));
        starredList.addObserver(this);
    }

    private void importItems() {
        int added = 0;
        if (needsSync && sourceList != null) {
            for (int i = 0; i < sourceList.size(); i++) {
                Panorama panorama = sourceList.getEntry(i);
                E6Point tempCoord = panorama.getLatLng();
                if (tempCoord != null) {
                    Bookmark bookmark = new Bookmark();
                    bookmark.setExtras(GeoMath.pointToMessage(tempCoord));
                    if (panorama.hasProto() && panorama.getProtoRef().hasField(144)) {
                        bookmark.setTitle(panorama.getProtoRef().getString(144));
                    } else {
                        bookmark.setTitle("local://" + i);
                    }
                    bookmark.setUrl(panorama.getTitle());
                    bookmark.setFlagged(true);
                    // With a proto, a history entry is stored under the title as well; otherwise
                    // only the bookmark is saved.
                    if (panorama.hasProto()) {
                        starredList.replaceBookmark(bookmark,
                                HistoryEntry.fromData(panorama.getProtoRef()));
                    } else {
                        starredList.saveBookmark(bookmark);
                    }
                    added++;
                }
            }
            // Cleared after one pass, so savePrefs writes false and a later load imports nothing.
            needsSync = false;
            Log2.log((short) 9, "i",
                    Log2.join(new String[]{"n=" + added, "e=0"}));
        }
    }

    @Override
    public void onStart() {
        for (int i = 0; i < listeners.size(); i++) {
            ((LifecycleListener) listeners.elementAt(i)).onStart();
        }
    }

    /**
     * A refresh requested by onReady is served once: the flag is cleared before loading starts,
     * and the listeners are told afterwards.
     */
    @Override
    public void onStop() {
        if (pendingRefresh) {
            pendingRefresh = false;
            host.startLoading();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((LifecycleListener) listeners.elementAt(i)).onStop();
        }
    }

    /**
     * Only logs the count of flagged bookmarks; nothing is saved.
     */
    @Override
    public void onPause() {
        Vector bookmarks = getCache().listBookmarks();
        int flaggedCount = 0;
        for (int i = 0; i < bookmarks.size(); i++) {
            if (((Bookmark) bookmarks.elementAt(i)).isFlagged()) {
                flaggedCount++;
            }
        }
        Log2.log((short) 9, "s", Log2.join(new String[]{"t=" + flaggedCount, "v="}));
    }

    @Override
    public void onResume() {
    }

    /**
     * Without a host, nothing is shown and no refresh is marked.
     */
    @Override
    public void onReady() {
        if (host != null) {
            pendingRefresh = true;
            host.showMessage(StringLookup.lookup(847), StringLookup.lookup(391), this);
        }
    }

    @Override
    public void prompt() {
        onReady();
    }

    @Override
    public void addListener(LifecycleListener listener) {
        bind(listener);
    }

    @Override
    public void handle(ProtoMessage message) {
        mergeRecord(message);
    }

    @Override
    public void bind(LifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * Returns early for a blank key, for a key that already has a history entry, or for one with
     * no bookmark.
     */
    @Override
    public void starItem(String itemId) {
        if (StringUtil.isBlank(itemId)) {
            return;
        }

        // This guard also ends the call that addHistoryEntry makes back into this method once the
        // entry is stored.
        if (starredList.findHistoryEntry(itemId) != null) {
            return;
        }

        Bookmark bookmark = starredList.findBookmark(itemId);
        if (bookmark == null) {
            return;
        }
        ProtoMessage message = new ProtoMessage(MessageDescriptors.placeResult);
        message.setInt(1, 0);
        message.setString(144, itemId);
        message.setString(2, bookmark.getUrl());
        HistoryEntry historyEntry = HistoryEntry.fromData(message);
        historyEntry.setIndex(1);

        try {
            // A copy failure skips storing the entry and the status request, but the key is still
            // moved in the order below.
            if (bookmark.getExtras() != null) {
                message.setMessage(3, ProtoCodec.copy(bookmark.getExtras()));
            }
            starredList.addHistoryEntry(historyEntry);
            if (bookmark.isFlagged()) {
                removeSetting(itemId);
            }
        } catch (IOException e) {
            Log2.error("UNKNOWN" + "Error starring item", e);
        }

        // Runs on every path past the guards, making the key the most recent in the list's order.
        starredList.removeHistoryEntry(itemId);
    }

    /**
     * Only logs the two keys; nothing is stored.
     */
    @Override
    public void putSetting(String oldKey, String newKey) {
        Log2.log((short) 9, "f",
                Log2.join(new String[]{"a=" + oldKey, "i=" + newKey, "t=p"}));
    }

    void setHost(WizardController host) {
        this.host = host;
    }

    /**
     * Applies a record to the starred item named by its field 144, dropping records without that
     * field or without a bookmark. An existing history entry is rebuilt from its message and keeps
     * its fields; otherwise a new entry gets the key as its name and index 1. The record, wrapped,
     * becomes the entry's data, and addHistoryEntry stores it and notifies observers.
     */
    public void mergeRecord(ProtoMessage message) {
        if (message == null || !message.hasField(144)) {
            return;
        }

        String itemId = message.getString(144);
        if (starredList.findBookmark(itemId) == null) {
            return;
        }

        HistoryEntry historyEntry = null;
        HistoryEntry existingEntry = starredList.findHistoryEntry(itemId);

        if (existingEntry == null) {
            historyEntry = new HistoryEntry();
            historyEntry.setName(itemId);
            historyEntry.setIndex(1);
        } else {
            historyEntry = new HistoryEntry(existingEntry.toMessage());
        }

        ProtoMessage wrapper = new ProtoMessage(MessageDescriptors.starredItemMessage);
        wrapper.setMessage(1, message);
        historyEntry.setData(wrapper);
        starredList.addHistoryEntry(historyEntry);
    }

    /**
     * This object is passed as the ResponseHandler, whose handle method feeds mergeRecord.
     */
    @Override
    public void removeSetting(String itemId) {
        taskRunner.submit(new StatusRequest(this, itemId, true));
    }

    @Override
    public void onReset() {
        if (pendingRefresh) {
            pendingRefresh = false;
            host.startLoading();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((LifecycleListener) listeners.elementAt(i)).onReset();
        }
    }

    /**
     * On SyncService this is true only while its request sender is busy.
     */
    @Override
    public boolean isReady() {
        return syncService.isOpen();
    }


    @Override
    public CacheAccess getCache() {
        return this.starredList;
    }

    /**
     * On SyncService this touches store 1 in the change log and pushes pending items when sync is
     * on.
     */
    @Override
    public void reset() {
        syncService.select(1);
    }

    /**
     * Errors, including running out of memory, are only logged.
     */
    public void savePrefs() {
        try {
            ProtoMessage message = new ProtoMessage(MessageDescriptors.starringMessage);
            starredList.saveBookmarks(message);
            message.setBool(2, needsSync);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ProtoCodec.write(new DataOutputStream(byteArrayOutputStream), message);
            prefs.store(byteArrayOutputStream.toByteArray(), "STARRING");
        } catch (IOException exception) {
            Log2.error("UNKNOWN" + "Error saving Starring prefs", exception);
        } catch (OutOfMemoryError error) {
            Log2.error("UNKNOWN" + "OOME saving Starring prefs", error);
        }
    }

    /**
     * A missing or empty record leaves both the list and needsSync untouched; needsSync changes
     * only when field 2 is present.
     */
    public void loadPrefs() {
        byte[] loaded = prefs.load("STARRING");
        if (loaded == null || loaded.length == 0) return;
        DataInputStream stream = new DataInputStream(
                new ByteArrayInputStream(loaded));
        try {
            ProtoMessage message = ProtoCodec.read(
                    MessageDescriptors.starringMessage, stream);
            if (message.hasField(2)) {
                needsSync = message.getBool(2);
            }
            starredList.restoreBookmarks(message);
        } catch (IOException exception) {
            Log2.error("UNKNOWN" + "Error loading Starring prefs", exception);
        }
    }

    @Override
    public void removeEntry(String itemId) {
        removeSetting(itemId);
    }

    @Override
    public CacheAccess getSession() {
        return getCache();
    }

    @Override
    public void logEvent(String action, String itemId) {
        Log2.log((short) 9, action, Log2.join(new String[]{"i=" + itemId}));
    }

    /**
     * Returns the list's PageObservers, not the lifecycle listeners bound here.
     */
    @Override
    public Vector getListeners() {
        return starredList.getObservers();
    }

    @Override
    public void refresh() {
        reset();
    }

    @Override
    public boolean isBound() {
        return false;
    }
}
