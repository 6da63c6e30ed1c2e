/*
 * An idle task that passes the owner's pending location to its navigator and clears that location
 * when the owner is not active; it always resets the owner's hasLocation flag.
 */
package app.navigation;

import app.core.IdleTask;

class LocationTask extends IdleTask {

	final NavigationThread owner;

	LocationTask(NavigationThread owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void execute() {
		if(!owner.active) {
			owner.navigator.onLocationUpdate(owner.location);
			owner.location = null;
		}
		owner.hasLocation = false;
	}

}
