package app.ui;

/**
 * {@code Runnable} that calls back into the owner of a {@link PlaceStateListener}.
 */
class RefreshRunnable implements Runnable {
	/**
	 * Retained value.
	 */
	final PlaceStateListener screen;

	/**
	 * Creates a new instance.
	 * @param screen the owning instance
	 */
	RefreshRunnable(PlaceStateListener screen) {
		// save the listener
		this.screen = screen;
	}

	/**
	 * Implements {@code Runnable}; executes the task body.
	 */
	@Override
	public void run() {
		// Calls clearPending on the listener's owner, not on the listener itself.
		screen.owner.clearPending();
	}
}
