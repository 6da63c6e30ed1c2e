package bridge;

import android.os.Handler;
import android.os.Message;

/**
 * The message callback of the shared UI-thread handler. Scheduled tasks reach that handler as
 * posted runnables, never as messages, so a message is left to the handler itself.
 */
public class CallHandler implements Handler.Callback {
  @Override
  public boolean handleMessage(Message msg) {
    return false;
  }
}
