package app.ui;

import app.directions.CompletionCallback;
import app.directions.StringLookup;

/** Completion callback that shows a message through {@link ActionMenuWizard}. */
class ErrorCallback implements CompletionCallback {
	final ActionMenuWizard outer;

	ErrorCallback(ActionMenuWizard outer) {
		this.outer = outer;
	}

	/** {@inheritDoc} */
	@Override
	public void onDone() {
		// Shows the message for string 668 whenever completion fires; no result is checked.
		outer.navigator.showToast(StringLookup.lookup(668));
	}
}
