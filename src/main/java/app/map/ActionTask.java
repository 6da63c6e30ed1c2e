/*
 * Runnable that asks its OverlayController to refresh when run.
 */
package app.map;

class ActionTask implements Runnable {

	final OverlayController owner;

	ActionTask(OverlayController controller) {
		owner = controller;
	}

	@Override
	public void run() {
		owner.refresh();
	}

}
