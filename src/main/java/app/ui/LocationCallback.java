/*
 * Status callback for a PostPage: each report ensures the page's host is started, and a completed
 * one stores the record and runs action 2103.
 */
package app.ui;

import app.directions.ActivityRecord;
import app.directions.StatusCallback;

class LocationCallback implements StatusCallback {
	final PostPage outer;

	LocationCallback(PostPage outer) {
		this.outer = outer;
	}

	@Override
	public void onStatus(boolean completed, ActivityRecord record) {
		outer.host.ensureStarted();

		if(completed) {
			outer.record = record;
			outer.visit(2103, -1, null);
		}
	}
}
