package bridge;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, so that the shared task scheduler built on it runs its tasks on
 * the UI thread.
 */
public class CallAdapter extends Handler {
  public CallAdapter(CallHandler callback) {
    super(Looper.getMainLooper(), callback);
  }
}
