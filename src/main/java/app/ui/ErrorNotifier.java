/*
 * Shows a message on the owning form's navigator when the error callback fires: one text for code
 * 0, another for any other code.
 */
package app.ui;

import app.directions.StringLookup;
import app.search.ErrorCallback;

class ErrorNotifier implements ErrorCallback {
	final BaseFormScreen owner;

	ErrorNotifier(BaseFormScreen screen) {
		owner = screen;
	}

	public void onConfirm(int errorCode) {
		if (errorCode == 0) {
			owner.host.getNavigator().showMessage(StringLookup.lookup(668));
		} else {
			owner.host.getNavigator().showMessage(StringLookup.lookup(207));
		}
	}
}
