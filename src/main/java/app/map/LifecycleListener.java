/*
 * Forwards screen lifecycle events to a MapController. Start, reset and stop refresh the location
 * source and the search host; start and stop also refresh the account state. Start clears the
 * controller's active flag, while stop also notifies the starred store and refreshes the layer
 * host and style controller when their feature flags are on. Pause and resume do nothing.
 */
package app.map;

import app.directions.NavSettings;
import app.session.StarringService;

class LifecycleListener implements app.directions.LifecycleListener {

	final MapController owner;

	LifecycleListener(MapController controller) {
		owner = controller;
	}

	@Override
	public void onStart() {
		owner.refreshLocationSource();
		owner.refreshSearchHost();
		owner.refreshAccountState();
		owner.active = false;
	}
	
	@Override
	public void onPause() { }
	@Override
	public void onResume() { }
	@Override
	public void onReset() {
		owner.refreshLocationSource();
		owner.refreshSearchHost();
	}
	
	@Override
	public void onStop() {
		owner.refreshLocationSource();
		owner.refreshSearchHost();
		owner.refreshAccountState();
		StarringService.getInstance().getStarredStore().onStop();
		// Each refresh runs only when its NavSettings flag is set; the two checks are independent.
		if (NavSettings.getInstance().isMapsFeatureEnabled()) {
			owner.layerHost.refresh();
		}
		if(NavSettings.getInstance().isNavEnabled()) {
			owner.styleController.refresh();		
		}
	}

}
