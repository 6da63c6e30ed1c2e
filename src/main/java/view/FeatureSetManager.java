package view;

import app.directions.ByteStream;
import java.util.Hashtable;
import task.Scheduler;
import R.Log2;
import session.SessionController;
import store.ByteCache;

/**
 * Loads and saves features sets.
 */
public class FeatureSetManager extends Hashtable {
    /**
     * The Hashtable itself is the in-memory cache keyed by Integer id. Save tasks put and remove
     * entries; load reads them first.
     */
    private final Scheduler executor;

    /**
     * Constructor, remembers the ui.
     * @param ui ui
     */
    public FeatureSetManager(Scheduler ui) {
        this.executor = ui;
    }

    /**
     * Notifies the callback of a BGFS,
     * through the dispatcher if one is given.
     * @param bgfs BGFS
     * @param callback callback
     * @param dispatcher dispatcher
     */
    void deliver(
            ByteStream bgfs, RenderStateListener callback,
            SessionController dispatcher) {
        // With a dispatcher, the callback runs later from the posted ResultDelivery. Without one,
        // it runs at once on the calling thread, which is either the caller of load or the load
        // task.
        if (dispatcher != null) {
            dispatcher.post(
                new ResultDelivery(this, callback, bgfs));
        } else {
            callback.onModelChanged(bgfs);
        }
    }

    /**
     * Logs exception to log and clears store prefix in case of error.
     * @param store the store
     * @param e throwable
     * @param subject log txt
     */
    static void logError(ByteCache store, Throwable e,
                                 String subject) {
        Log2.error("BACKGROUND_FEATURE_SET_MANAGER" + subject, e);
        // Any error wipes every key with this prefix, SAVED_BGFS_EXTRA_3 included, so entries from
        // a failed read or write are not read back.
        store.clear("SAVED_BGFS_");
    }

    /**
     * Loads a BGFS, will notify callback when loaded.
     * @param id BGFS id
     * @param dispatcher request dispatcher
     * @param callback callback
     */
    public void load(
            int id, SessionController dispatcher,
            RenderStateListener callback) {
        ByteStream bgfs =
            (ByteStream)
                get(new Integer(id));
        // A cached set is delivered without starting a task. Hashtable holds no null values, so a
        // hit is never an empty result.
        if (bgfs != null) {
            deliver(bgfs, callback, dispatcher);
        } else {
            new FeatureSetLoadTask(this,
                    executor, id, callback, dispatcher).start();
        }
    }

    /**
     * Saves a BGFS, or deletes it if the BGFS is null.
     * @param id BGFS id
     * @param bgfs BGFS to save
     */
    public void save(int id, ByteStream bgfs) {
        // This runs asynchronously: the store and the in-memory entry change only when the task
        // executes.
        new FeatureSetSaveTask(this, executor, id, bgfs).start();
    }
}
