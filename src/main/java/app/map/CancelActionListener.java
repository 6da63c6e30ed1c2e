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
	public boolean handle(ItemAction action) {
		owner.mapView.isPaused();
		owner.updateTasks();
		return true;
	}
	
}
