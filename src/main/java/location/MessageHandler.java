/*
 * Handler that passes every message to its LocationDispatcher's handleMessage, on the looper of
 * the thread that created it.
 */
package location;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final LocationDispatcher owner;

    MessageHandler(LocationDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        owner.handleMessage(message);
    }
}
