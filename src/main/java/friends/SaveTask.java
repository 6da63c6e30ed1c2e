package friends;

import proto.ProtoCodec;

import task.BaseTask;
import task.Scheduler;

import R.AppContext;

import app.consent.HistoryList;

import store.ByteCache;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Background task that stores the suggestions under the same cache key LoadTask reads, or removes
 * that entry when the result is null.
 */
class SaveTask extends BaseTask {

    final SuggestedFriendsManager owner;
    final HistoryList result;

    SaveTask(SuggestedFriendsManager owner, Scheduler scheduler, HistoryList result) {
        super(scheduler);
        this.owner = owner;
        this.result = result;
    }


    @Override
    public void execute() {
        ByteCache cache = AppContext.getInstance().getByteCache();
        if(result == null) {
            cache.remove("SAVED_BGSF_");
        } else {
            // The whole list is encoded into memory before anything is written, so a failure
            // during encoding leaves no partial bytes under the key.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                ProtoCodec.write(dos, result.toData());
                cache.write(baos.toByteArray(), "SAVED_BGSF_");
            }  catch (IOException ioe) {
                SuggestedFriendsManager.logSaveError(cache, ioe, "-Error saving suggested friends");
            } catch (OutOfMemoryError e) {
                SuggestedFriendsManager.logSaveError(cache, e, "-OOME saving suggested friends");
            }
        }
    }

}
