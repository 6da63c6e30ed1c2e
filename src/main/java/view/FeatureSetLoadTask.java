/*
 * Reads a saved feature set for one id from the app store on the scheduler and hands the result to
 * the manager's deliver method. Data lives under SAVED_BGFS_ plus the id, and only id 3 is parsed,
 * so any other id or a missing entry delivers null. For id 3 the main blob is parsed first, and a
 * separate extra blob then supplies the last-seen time, with the current clock used when that blob
 * is absent.
 */
package view;

import app.directions.ByteStream;
import app.directions.SearchResult;
import java.io.DataInput;
import java.io.IOException;
import task.BaseTask;
import task.Scheduler;
import proto.ProtoCodec;
import proto.descriptors.MessageDescriptors;
import R.AppContext;
import R.ErrorLog;
import session.SessionController;
import store.ByteCache;

/**
 * Load task.
 */
class FeatureSetLoadTask extends BaseTask {
    final FeatureSetManager outer;
    final int id;
    final RenderStateListener callback;
    final SessionController dispatcher;

    FeatureSetLoadTask(
            FeatureSetManager owner, Scheduler ui, int id,
            RenderStateListener listener,
            SessionController dispatcher) {
        super(ui);
        this.outer = owner;
        this.id = id;
        this.callback = listener;
        this.dispatcher = dispatcher;
    }

    /**
     * Reads a saved feature set together with its extra data.
     * @return the BGFS
     */
    private ByteStream loadFeatureSet(ByteCache store, DataInput in) {
        // If parsing fails, the error is logged, every SAVED_BGFS_ entry is cleared and null is
        // returned.
        SearchResult bgfs = new SearchResult();
        try {
            bgfs.parseFrom(in);
        } catch (IOException e) {
            FeatureSetManager.logError(store, e, "-Error loading featureSet");
            return null;
        }
        in = ErrorLog.openInput(store, "SAVED_BGFS_EXTRA_3");
        if (in != null) {
            try {
                // Field 15 of the extra message holds the last-seen time; Long.MIN_VALUE is passed
                // as the fallback value.
                bgfs.setLastSeen(
                    ProtoCodec.getLong(
                        ProtoCodec.readMessage(MessageDescriptors.featureSetExtra, in),
                        15, Long.MIN_VALUE));
            } catch (IOException e) {
                FeatureSetManager.logError(store, e,
                    "-Error saving featureSet");
            }
        } else {
            bgfs.setLastSeen(
                AppContext.getInstance().getClock()
                .currentTime());
        }
        return bgfs;
    }

    @Override
    public void execute() {
        ByteStream featureSet = null;
        ByteCache store = AppContext.getInstance().getStore();
        String name = "SAVED_BGFS_" + id;
        DataInput in = ErrorLog.openInput(store,name);
        if (in != null) {
            switch (id) {
                case 3:
                    featureSet = loadFeatureSet(store, in);
                    break;
                default:
                    break;
            }
        }
        // The listener is called even when nothing was loaded, and then receives null.
        outer.deliver(featureSet, callback, dispatcher);
    }
}
