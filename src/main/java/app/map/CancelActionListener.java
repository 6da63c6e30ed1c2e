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
		owner.mapView.isPaused();
		owner.updateTasks();
		return true;
	}
	
}
