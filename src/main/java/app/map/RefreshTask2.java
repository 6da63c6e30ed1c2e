/*
 * Runnable that refreshes the screen of the owning StartupTask when run.
 */
package app.map;

class RefreshTask2 implements Runnable {

	final StartupTask owner;
	
	RefreshTask2(StartupTask task) {
		owner = task;
	}
	
	@Override
	public void run() {
		owner.screen.refreshScreen();
	}
	
}
