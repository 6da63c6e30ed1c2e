/*
 * Listener for a PostUpdateWizard: a tap clears wizardSent and reloads the menu, and a selection
 * stores the payload as currentDocument.
 */
package app.ui;

class SettingsCallback implements ActionListener {
	final PostUpdateWizard owner;

	SettingsCallback(PostUpdateWizard screen) {
		owner = screen;
	}

	public void onTap() {
		owner.wizardSent = false;
		owner.reloadMenu();
	}

	public void onSelect(BinaryPayload route) {
		owner.currentDocument = route;
	}
}
