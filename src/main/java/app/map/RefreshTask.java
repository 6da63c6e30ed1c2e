package app.map;

/**
 * Each run refreshes the controller's renderer once. The controller is fixed at construction.
 */
class RefreshTask implements Runnable {

	/**
	 * The controller whose renderer is run
	 */
	final MapController controller;

	/**
	 * @param controller the controller whose renderer is run
	 */
	RefreshTask(final MapController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.renderer.refresh();
	}
}
