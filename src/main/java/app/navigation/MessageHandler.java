/*
 * An Android Handler that forwards every message to its NavigationThread owner.
 */
package app.navigation;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final NavigationThread owner;

	MessageHandler(NavigationThread owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.handleMessage(msg);
	}
}
