/*
 * Joins a SyncController, which gets this object as its sink, with a SyncRequestSender that sends
 * what is pushed. Construction loads the local snapshot, since the controller starts in local
 * mode, then touches every store and pushes pending items if sync is on. onStart stops sync and
 * onStop tries to start it.
 */
package app.session;

import app.ui.WizardController;

import proto.ProtoCodec;
import proto.ProtoMessage;

import java.io.IOException;

public class SyncService implements SyncSink, StoreHost {

    private SyncController controller;
    private SyncRequestSender scheduler;

    public SyncService(WizardController wizard) {
        controller = new SyncController(this, wizard);
        scheduler = new SyncRequestSender(controller);
        load();
        initialize();
    }

    /**
     * Pushes a copy of the bucket list only when sync is on and field 1 holds at least one bucket;
     * a failed copy is ignored.
     */
    private void applyPending() {
        if (scheduler != null && controller.isSyncEnabled()) {
            try {
                ProtoMessage copy = ProtoCodec.copy(controller.getRemoteRecord());
                if (copy.getCount(1) != 0) {
                    push(copy);
                }
            } catch (IOException ex) {
            }
        }
    }

    @Override
    public void onStart() {
        controller.stopSync();
    }

    @Override
    public void onStop() {
        controller.tryAutoSync();
    }

    @Override
    public void onPause() {
        // Stub
    }

    @Override
    public void onResume() {
        // Stub
    }

    @Override
    public void onReset() {
        // Stub
    }

    @Override
    public void flush() {
        scheduler.flush();
    }

    /**
     * Touches one store in the change log, then pushes pending items.
     */
    @Override
    public void select(int entityId) {
        controller.clearType(entityId);
        applyPending();
    }

    @Override
    public boolean isOpen() {
        return scheduler != null && scheduler.isBusy();
    }

    @Override
    public void push(ProtoMessage envelope) {
        scheduler.push(envelope);
    }

    @Override
    public SyncStorage storeFor(int storeId) {
        return controller.setType(storeId);
    }

    public void save() {
        controller.savePrefs();
    }

    public void load() { controller.loadPrefs(); }

    public void initialize() {
        controller.notifyAllPages();
        applyPending();
    }
}
