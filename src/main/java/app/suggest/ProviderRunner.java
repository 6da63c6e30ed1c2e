package app.suggest;

import task.BaseCallback;
import net.RequestQueue;

/**
 * Keeps track of {@link RemoteSuggestProvider RemoteSuggestProvider}'s timing.
 */
public class ProviderRunner implements Runnable {
	/** The provider owning this runner. */
	final RemoteSuggestProvider owner;
	
	/** Whether this runner has already been started. */
	private boolean started;

	/** The callback that triggers execution of {@link #run()} after a delay. */
	private BaseCallback task;
	
	/** 
	 * Creates a stopped runner for the given provider.
	 */
	protected ProviderRunner(RemoteSuggestProvider provider) {
		super();
		this.owner = provider;
		started = false;
	}

	/**
	 * Starts the runner, if not already started.
	 */
	public synchronized void start() {
		// The flag prevents a second delayed-callback chain from starting while one is already
		// running.
		if (!started) {
			started = true;
			run();
		}
	}
	
	/**
	 * Moves the owner's pending request into the request queue and schedules
	 * a delayed callback to run again. If no task is pending the runner marks
	 * itself as stopped.
	 */
	@Override
	public synchronized void run() {
		// Sends at most one task per DELAY_MS and keeps rescheduling while new tasks arrive. When
		// a cycle finds nothing, the runner stops.
		if (owner.pendingTask != null) {
			// Taken under the owner's lock, so a query search() stores meanwhile waits for the
			// next cycle. Added to pending before it is queued, so even a fast response finds
			// itself in pending.
			SuggestSyncRequest request;
			synchronized (owner) {
				request = owner.pendingTask;
				owner.pending.addElement(request);
				owner.pendingTask = null;
			}
			RequestQueue.getInstance().enqueue(request);
	        task = new BaseCallback(SuggestManager.getInstance().getExecutor(), this);
	        task.setDelay(RemoteSuggestProvider.DELAY_MS);
	        task.start();
		}
		else {
			// Clearing the flag lets the next start() send immediately, without waiting for a
			// delay.
			started = false;
		}
		
	}

	

	
}
