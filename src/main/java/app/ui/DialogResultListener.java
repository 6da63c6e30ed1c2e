package app.ui;

import app.directions.ListenerRegistry;
import app.directions.SearchResult;

/**
 * Told of the search LocationSelectionWizard sends for a typed query. A cancelled or failed search
 * returns the wizard to its text input, which setMode prefills with the last search text when it
 * comes from the search mode.
 */
class DialogResultListener implements ListenerRegistry {

	final LocationSelectionWizard owner;

	DialogResultListener(LocationSelectionWizard owner) {
		this.owner = owner;
	}

	@Override
	public void onResultLoaded(SearchResult result) {
		owner.setMode(3);
	}

	/**
	 * A search that found its results leaves them to the navigator that shows them.
	 */
	@Override
	public void onResultUpdated(SearchResult result, boolean failed) {
		if (failed) {
			owner.setMode(3);
		}
	}
}
