/*
 * Item handler that, on change, calls isPaused on the recorder's mapController, then updateTasks,
 * and reports the change as handled.
 */
package app.map;

import model.ItemAction;
import model.NoOpHandler;

class CancelActionListener extends NoOpHandler {

	final TrackRecorder owner;
	
	CancelActionListener(TrackRecorder recorder) {
		super();
		owner = recorder;
	}
	
	@Override
	public boolean onChange(ItemAction action) {
		owner.mapController.isPaused();
		owner.updateTasks();
		return true;
	}
	
}
