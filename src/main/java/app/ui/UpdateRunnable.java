package app.ui;

/**
 * {@code Runnable} that notifies a {@link LayersScreen}.
 * @see LayersScreen
 */
class UpdateRunnable implements Runnable {

	/**
	 * The owning screen.
	 */
	final LayersScreen owner;

	/**
	 * Creates a new instance.
	 * @param owner the owning instance
	 */
	UpdateRunnable(LayersScreen owner) {
		// initialize the reference
		this.owner = owner;
	}

   /**
    * The run method.
    */
   @Override
   public void run() {
      // Runs on whichever thread executes this runnable, and keeps the screen reachable until
      // then.
      owner.onReady();
   }
}
