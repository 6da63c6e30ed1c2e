package app.consent;

import R.AppContext;
import task.Scheduler;
import util.IntCodec;

/**
 * Whether the user has opted in, kept in the application's store as a 4-byte int (1 in, 0 out).
 * A change is written to disk by a CacheFlushTask on the store's own worker thread.
 */
class LatitudeOptInStore {
  private static final String KEY = "LATITUDE_OPT_IN";

  private Scheduler scheduler;

  /** True only when the stored value is 1; a missing or malformed entry counts as opted out. */
  public boolean isOptedIn() {
    byte[] bytes = AppContext.getInstance().getStore().get(KEY);
    return bytes != null && bytes.length == 4 && IntCodec.toInt(bytes) == 1;
  }

  public void optIn() {
    set(true);
  }

  public void optOut() {
    set(false);
  }

  private synchronized void set(boolean optedIn) {
    AppContext.getInstance().getStore().put(KEY, IntCodec.toBytes(optedIn ? 1 : 0));
    if (scheduler == null) {
      scheduler = new Scheduler();
    }
    new CacheFlushTask(this, scheduler).start();
  }
}
