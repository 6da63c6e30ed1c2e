/*
 * Handles the place lookup reply for a PlaceScreen: hides progress, then shows the place built
 * from the reply, or on a null reply shows a toast and marks ready.
 */
package app.ui;

import app.directions.ResponseHandler;
import app.directions.Panorama;
import app.directions.StringLookup;
import proto.ProtoMessage;

class ResultHandler implements ResponseHandler {
	final PlaceScreen owner;

	ResultHandler(PlaceScreen screen) {
		owner = screen;
	}

	public void handle(ProtoMessage response) {
		owner.tracker.hideProgress();
		if (response != null) {
			owner.place = Panorama.fromProto(response);
			owner.showPlace();
		} else {
			owner.tracker.showToast(StringLookup.lookup(676));
			owner.markReady();
		}
	}
}
