package app.directions;

import java.util.Vector;

/**
 * Runs a list of tasks one after another on the calling thread.
 */
final class RunnableBatch implements Runnable {

	/** Tasks to execute in order. */
	final Vector tasks;

	/**
	 * Constructs a batch over the given tasks.
	 */
	RunnableBatch(Vector tasks) {
		this.tasks = tasks;
	}

	/**
	 * Executes each task in the vector sequentially. Exceptions from individual
	 * tasks are not caught — they propagate to the thread.
	 */
	@Override
	public void run() {
		// size() is read on every pass, so tasks appended during a run also execute.
		for (int i = 0; i < tasks.size(); i++) {
			Runnable r = (Runnable) tasks.elementAt(i);
			r.run();
		}
	}
}
