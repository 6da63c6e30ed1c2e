/*
 * Serves records per store id from two layers: a StoreRegistry filled from sync responses, and a
 * ChangeLog that updateRecord adds to, whose payloads win over registry records of the same name.
 * The same object serves every store id. The state is saved under SYNC_DATA_LOCAL with sync off
 * and under SYNC_DATA with sync on, so switching modes saves one snapshot and loads the other.
 * Changes go to StoreListeners, and with sync on the ChangeLog is pushed to the SyncSink.
 */
package app.session;

import app.directions.AccountSession;
import app.directions.NavSettings;
import app.ui.StateListener;
import app.ui.WizardController;

import R.AppContext;
import R.Log2;

import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import store.ByteCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class SyncController implements SyncStorage, SyncSink2, StoreListener, StateListener {

    private final SyncSink sink;

    private final WizardController host;

    private final StoreRegistry pageStore;

    private final ChangeLog remoteData;

    private boolean syncEnabled;

    private String syncKey = "SYNC_DATA_LOCAL";

    /**
     * True until the first switch to sync mode; it is kept in the saved header so it survives a
     * restart.
     */
    private boolean firstSync;

    private Vector listeners = new Vector();

    public SyncController(SyncSink dataListener, WizardController host) {
        this.sink = dataListener;
        this.host = host;
        this.pageStore = new StoreRegistry();
        this.remoteData = new ChangeLog();
        this.firstSync = true;
        init();
    }

    /**
     * Matches on field 2. A same-named item is replaced in place; otherwise the payload is
     * appended. For example, [a, b] plus b gives [a, b'], while plus c it gives [a, b, c].
     */
    private void mergeItem(ProtoMessage payload, Vector items) {
        int size = items.size();
        String key = payload.getString(2);
        for (int i = 0; i < size; i++) {
            ProtoMessage protoMessage2 = (ProtoMessage) items.elementAt(i);
            if (key.equals(protoMessage2.getString(2))) {
                items.setElementAt(payload, i);
                return;
            }
        }
        items.addElement(payload);
    }

    /**
     * Mode and key change together, so savePrefs and loadPrefs always use the current mode's
     * snapshot.
     */
    private void setSyncMode(boolean on) {
        syncEnabled = on;
        syncKey = on ? "SYNC_DATA" : "SYNC_DATA_LOCAL";
    }

    /**
     * Records with field 5 are skipped whole. Flag 6 empties the registry first and tells
     * listeners every store changed. An entry in field 4 goes to the registry if it has field 2
     * and to the ChangeLog if it has field 1; one entry can do both.
     */
    private void applyRecord(ProtoMessage message) {
        int storeId = message.getInt(1);
        if (!message.hasField(5)) {
            if (ProtoCodec.hasFlag(message, 6)) {
                pageStore.clear();
                notifyPageChanges();
            }
            int entryCount = message.getCount(4);
            for (int i = 0; i < entryCount; i++) {
                ProtoMessage entry = message.getRepeated(4, i);
                if (entry.hasField(2)) {
                    pageStore.updateRecord(storeId, entry);
                }
                if (entry.hasField(1)) {
                    remoteData.handleResult(storeId, entry);
                }
            }
            // The record's stamp (field 2) is applied only after all entries.
            remoteData.setStamp(storeId, ProtoCodec.getLong(message, 2));
        }
    }

    /**
     * The first save uses the key of the mode in force, which is local when called from
     * tryAutoSync. keepLocal carries the in-memory data into SYNC_DATA; otherwise it is dropped
     * and the sync snapshot is loaded.
     */
    private void performSync(boolean keepLocal) {
        firstSync = false;
        savePrefs();
        setSyncMode(true);
        // Either store the local data under the sync key or load the stored sync data.
        if (keepLocal) {
            savePrefs();
        } else {
            pageStore.clear();
            remoteData.clearAll();
            loadPrefs();
        }
        notifyPageChanges();
        notifyAllPages();
        pushIfEnabled();
    }

    /**
     * Synchronized with addListener, so no listener is added while the list is walked.
     */
    private synchronized void notifyListeners(int type, String key) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((StoreListener) listeners.elementAt(i)).onEntryChanged(type, key);
        }
    }

    private void setFirstSync(ProtoMessage message) {
        if (message != null && message.hasField(1)) {
            firstSync = message.getBool(1);
        }
    }

    /**
     * An empty key means the whole store changed.
     */
    private void notifyTypeChanged(int storeId) {
        notifyListeners(storeId, "");
    }

    private void logSync(int count, String version) {
        Log2.log((short) 9, "i",
                Log2.join(new String[]{"n=" + count, "e=" + version}));
    }

    /**
     * Initialize this instance.
     */
    private void init() {
        pageStore.addListener(this);
        setSyncMode(false);
    }

    private void notifyPageChanges() {
        pageStore.keys();
        Enumeration<Integer> allKeys = pageStore.keys();
        while (allKeys.hasMoreElements())
            notifyTypeChanged(allKeys.nextElement());
    }

    private ProtoMessage buildHeader() {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.syncStateMessage);
        message.setBool(1, firstSync);
        return message;
    }

    public ProtoMessage getRemoteRecord() {
        return remoteData.toBucketList();
    }

    /**
     * The ChangeLog item's payload in field 3 wins over the registry's record.
     */
    @Override
    public ProtoMessage findRecord(int storeId, String key) {
        ProtoMessage protoMessage;
        ProtoMessage findItem = remoteData.findItem(storeId, key);
        if (findItem != null) {
            protoMessage = findItem.getMessage(3);
        } else {
            protoMessage = pageStore.findRecord(storeId, key);
        }
        return protoMessage;
    }

    @Override
    public Vector getRecords(int storeId) {
        Vector keyValues = pageStore.getRecords(storeId);
        Vector remoteKeys = remoteData.getData(storeId);
        for (int i = 0; i < remoteKeys.size(); i++) {
            ProtoMessage message = (ProtoMessage) remoteKeys.elementAt(i);
            ProtoMessage payload = message.getMessage(3);
            mergeItem(payload, keyValues);
        }
        return keyValues;
    }

    /**
     * Records are applied in order. Field 2 passes its field 1 to AccountSession, or -1 when it is
     * unset.
     */
    @Override
    public void accept(ProtoMessage message) {
        if (!syncEnabled) {
            Log2.error("UNKNOWN", new RuntimeException("Starring: updateStorage called with sync off"));
            return;
        }

        int count = message.getCount(1);
        for (int i = 0; i < count; i++) {
            applyRecord(message.getRepeated(1, i));
        }

        if (message.hasField(2)) {
            int savedCount = ProtoCodec.getInt(message.getMessage(2), 1, -1);
            AccountSession.getInstance().handleResult(savedCount);
        }
    }

    @Override
    public synchronized void addListener(StoreListener storeListener) {
        listeners.addElement(storeListener);
    }

    /**
     * The record sits in field 2 of the wrapper, and its own field 2 names it. Listeners and a
     * push follow only when the ChangeLog accepts the item.
     */
    @Override
    public boolean updateRecord(int storeId, ProtoMessage data) {
        ProtoMessage message = data.getMessage(2);
        if (remoteData.addItem(storeId, message)) {
            notifyListeners(storeId, message.getString(2));
            pushIfEnabled();
            return true;
        }
        return false;
    }

    /**
     * Store for a given type.
     */
    public SyncStorage setType(int storeId) {
        // Ensures a registry store exists for the id. The same controller is returned for every
        // id, so callers pass the id on each call.
        pageStore.storeFor(storeId);
        return this;
    }

    /**
     * Despite its name, this touches each registry store id in the ChangeLog and calls no
     * listener.
     */
    public void notifyAllPages() {
        Enumeration keys = pageStore.keys();
        while (keys.hasMoreElements()) {
            clearType((Integer) keys.nextElement());
        }
    }

    @Override
    public void onEntryChanged(int storeId, String key) {
        notifyListeners(storeId, key);
    }

    /**
     * Push data.
     */
    public void pushIfEnabled() {
        if (syncEnabled) {
            sink.push(remoteData.toBucketList());
        }
    }

    public void clearType(int pageKey) {
        remoteData.touch(pageKey);
    }

    @Override
    public void clear() {
        pageStore.clear();
        remoteData.clearAll();
    }


    public void savePrefs() {
        ByteCache byteCache = AppContext.getInstance().getByteCache();
        try {
            ProtoMessage message = new ProtoMessage(MessageDescriptors.syncDataMessage);
            message.setMessage(1, buildHeader());
            message.setMessage(2, pageStore.toMessage());
            message.setMessage(3, remoteData.toMessage());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ProtoCodec.write(new DataOutputStream(byteArrayOutputStream), message);
            byteCache.store(byteArrayOutputStream.toByteArray(), syncKey);
        } catch (IOException exception) {
            Log2.error("UNKNOWN" + "Error saving Sync prefs", exception);
        } catch (OutOfMemoryError error) {
            Log2.error("UNKNOWN" + "OOME saving Sync prefs", error);
        }
    }


    /**
     * Nothing changes when the snapshot is missing or empty. Callers needing a clean state clear
     * both layers first.
     */
    public void loadPrefs() {
        byte[] loaded = AppContext.getInstance().getByteCache().load(syncKey);
        if (loaded == null || loaded.length == 0) return;
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(loaded));
        try {
            ProtoMessage message = ProtoCodec.read(MessageDescriptors.syncDataMessage, stream);
            setFirstSync(message.getMessage(1));
            pageStore.restore(message.getMessage(2));
            remoteData.fromData(message.getMessage(3));
        } catch (IOException exception) {
            Log2.error("UNKNOWN" + "Error loading Sync prefs", exception);
        }
    }

    /**
     * On a first sync with an empty ChangeLog there is nothing local to keep, so firstSync is
     * cleared and performSync(false) loads the sync snapshot. With local items present,
     * performSync(true) carries them over. After the first sync, false is always passed.
     */
    public void tryAutoSync() {
        if (!syncEnabled && NavSettings.getInstance().isSyncAllowed()) {
            if (firstSync) {
                if (remoteData.isEmpty()) {
                    logSync(0, "1");
                    firstSync = false;
                }
            }
            performSync(firstSync);
        }
    }

    /**
     * The emptied layers are saved under SYNC_DATA while still in sync mode; then the local
     * snapshot is loaded and listeners hear each restored store changed.
     */
    public void stopSync() {
        if (syncEnabled) {
            sink.flush();
            pageStore.clear();
            remoteData.clearAll();
            savePrefs();
            setSyncMode(false);
            loadPrefs();
            notifyPageChanges();
        }
    }

    public boolean isSyncEnabled() {
        return this.syncEnabled;
    }

    @Override
    public void reset() {
        // Do nothing
    }

    /**
     * Logs the store-1 ChangeLog count with marker 1 and keeps local data; hide logs marker 2 and
     * loads the sync snapshot instead.
     */
    @Override
    public void show() {
        logSync(remoteData.getData(1).size(), "1");
        performSync(true);
    }

    @Override
    public void hide() {
        logSync(remoteData.getData(1).size(), "2");
        performSync(false);
    }
}
