package bridge;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, so that the shared task scheduler built on it runs its tasks on
 * the UI thread.
 */
public class MainThreadHandler extends Handler {
  public MainThreadHandler(CallHandler callback) {
    super(Looper.getMainLooper(), callback);
  }
}
