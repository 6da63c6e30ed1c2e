/*
 * Reloads the owning wizard's menu whenever the ready callback fires.
 */
package app.ui;

import app.photo.ReadyListener;

class RefreshTrigger implements ReadyListener {
	final PostUpdateWizard owner;

	RefreshTrigger(PostUpdateWizard screen) {
		owner = screen;
	}

	public void onReady() {
		owner.reloadMenu();
	}
}
