package app.orientation;

public abstract class OrientationProvider {
	/**
	 * Null until setInstance is called; getInstance returns whatever was last set, which may still
	 * be null.
	 */
	private static OrientationProvider instance = null;
	/**
	 * Sets a single instance to be shared with all other users within this
	 * application.
	 */
	public static void setInstance(OrientationProvider op) {
		instance = op;
	}

	public static OrientationProvider getInstance() {
		return instance;
	}

	/**
	 * Returns true if the provider has heading data available.
	 */
	public abstract boolean isAvailable();

	/**
	 * Returns the latest known heading from the provider.
	 */
	public abstract float getHeading();

	public abstract void addListener(HeadingListener l);

	public abstract void removeListener(HeadingListener l);

	/**
	 * start and stop only delegate to the subclass hooks onStart and onStop.
	 */
	public void stop() {
		onStop();
	}

	public void start() {
		onStart();
	}

	protected abstract void onStart();

	protected abstract void onStop();
}
