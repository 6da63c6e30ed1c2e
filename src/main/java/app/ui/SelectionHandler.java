package app.ui;

import app.directions.Waypoint;
import proto.ProtoMessage;

class SelectionHandler implements ActionHandler {
	final PostUpdateWizard owner;

	SelectionHandler(PostUpdateWizard screen) {
		owner = screen;
	}

	/**
	 * This handler never reports itself ready.
	 */
	public boolean isReady() {
		return false;
	}

	public void onEvent(Waypoint context, Long wrapper, ProtoMessage data) {
		// reloading the menu clears the pending name, so it is kept across the reload
		String name = owner.pendingName;
		owner.savedState = data;
		owner.reloadMenu();
		owner.pendingName = name;
	}
}
