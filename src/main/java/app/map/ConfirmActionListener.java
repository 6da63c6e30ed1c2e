/*
 * Item handler that stops the owning recorder's route on change and always returns true.
 */
package app.map;

import model.ItemAction;
import model.NoOpHandler;

class ConfirmActionListener extends NoOpHandler {

	final TrackRecorder owner;
	
	ConfirmActionListener(TrackRecorder recorder) {
		super();
		owner = recorder;
	}
	
	@Override
	public boolean onChange(ItemAction action) {
		owner.stopRoute();
		return true;
	}
	
}
