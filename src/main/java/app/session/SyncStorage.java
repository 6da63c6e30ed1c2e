/*
 * Record store addressed by store id and record name, telling listeners of changes; SyncController
 * implements it for all ids.
 */
package app.session;

import proto.ProtoMessage;

import java.util.Vector;

public interface SyncStorage {

    public void addListener(StoreListener listener);

    public ProtoMessage findRecord(int storeId, String name);

    public Vector getRecords(int storeId);

    public boolean updateRecord(int storeId, ProtoMessage data);

    public void clear();
}
