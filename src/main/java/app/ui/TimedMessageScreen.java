package app.ui;

import app.directions.AppHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import R.AppContext;
import input.KeyEventData;
import input.GestureEvent2;
import input.Layer;
import model.LayoutFactory;
import model.SingleItem;
import net.Request;
import task.BaseCallback;
import util.StringUtil;

import java.util.Vector;

/**
 * Timed message screen.
 */
public class TimedMessageScreen extends AbstractController implements Runnable {

	/**
	 * Reported state.
	 */
	private String message;

	/**
	 * The result that decides the next screen.
	 */
	private ActionResult dialog;

	/**
	 * The pending task.
	 */
	private Request task;
   
	/** State held during the operation. */
	private long delayMs, startTime;

	/** Counts setups and finishes; a close timer only acts while it matches. */
	private int closeGeneration;

	/**
	 * Creates the messaging dialog.
	 *
	 * @param host controller
	 */
	public TimedMessageScreen(WizardController host) {
		// setup must run before display: buildMessageRoot needs the message and finish needs the
		// dialog result.
		super(host);
	}

	/**
	 * Assembles the message root.
	 * @return the message root
	 */
	private SingleItem buildMessageRoot() {
		// split the message
		String[] proto1 = StringUtil.split(message, "\n");

		// create the label vector
		Vector msgs = new Vector();

		// add the first line
		msgs.addElement(StyledString.ofTerminal(proto1[0], Tag.TAG_77));

		// iterate over the remaining lines
		for(int i = 1;i < proto1.length;i ++ ) {
			// add the label
			msgs.addElement(StyledString.ofTerminal(proto1[i], Tag.TAG_81));
		}

		// create the label
		TextLabel label = new LayoutBuilder().setChildren(msgs).build();

		// assemble the result

		return new SingleItem(1, null, label);
	}

	/**
	 * Ignores the event.
	 * @param p the event is stored
	 * @return the result code
	 */
	@Override
	public int handleEvent(GestureEvent2 p) {
		// remain in the current screen
		return 3;
	}

	/**
	 * Handles the key.
	 * @param m the key event
	 * @return the result code
	 */
	@Override
	public int handleKey(KeyEventData m) {
		// Back closes the screen, but the returned code stays 3 either way.
		if(m.getKeyCode() == 8) {
			// finish the screen
			finish();
		}

		// stay on the current screen
		return 3;
	}

	/**
	 * Runs on finish.
	 * <p>Moves on according to the result.
	 */
	@Override
	public void finish() {
		// stop any scheduled close timer from acting
		closeGeneration ++ ;

		// cancel the pending task
		if(task != null) {
			// The pending task is cancelled before the screen is disposed, so it cannot run
			// afterwards.
			task.cancel();
		}

		// dispose the screen
		finish2();

		// handle the result code
		switch(dialog.getCode()) {
			// Result 5 opens screen "15", 11 dispatches message 16, 15 resets the navigator; any
			// other code only disposes the screen.
			case 5:

				// open screen 15
				host.tryOpen("15");
				break;
			case 11:
				// dispatch message 16
				host.dispatchMessage(16, (KeyEventData)null);
				break;
			case 15:
				// reset the navigator
				host.getNavigator().reset();
				break;
		}
	}

	/**
	 * The state for the operation.
	 *
	 * @param message the message to display
	 * @param task the pending task
	 * @param dialog the result that decides the next screen
	 * @param delayMs the delay in milliseconds
	 */
	public void setup(String message, Request task, ActionResult dialog, long delayMs) {
		// stop any scheduled close timer from acting
		closeGeneration ++ ;

		// import the message
		this.message = message;

		// save the task
		this.task = task;

		// save the result
		this.dialog = dialog;
      
		// save the delay
		this.delayMs = delayMs;

		// reset the screen
		begin();
	}

	/**
	 * The start method.
	 */
	@Override
	protected void start() {
		// create the root model
		balloon = LayoutFactory.getInstance().createJoint(buildMessageRoot(), this);
         
		// set the index
		balloon.setSelection( - 1);

		// check if delay is set
		if(delayMs > 0L) {
			// startTime is stamped only when there is a delay. With delay 0, clearPending closes
			// at once.
			startTime = AppContext.getPrefs().getClock().now();
		}
	}

	/**
	 * Resets the screen and clears the delay.
	 */
	@Override
	public void reset() {
		// The superclass reset runs first; the delay is cleared afterwards.
		super.reset();
      
		// After a reset, clearPending closes immediately unless setup supplies a new delay.
		delayMs = 0L;
	}

	/**
	 * The hintKey method.
	 */
	@Override
	public Layer getHint() {
		return KeyBindings.pageUpKey;
	}

	/**
	 * Schedules the close for the remaining delay, or closes now.
	 */
	public void clearPending() {
		// fetch the elapsed time
		long elapse = AppContext.getPrefs().getClock().now() - startTime;

		// check if time is left
		if(delayMs - elapse > 0L) {
			// instantiate the timer
			final int generation = closeGeneration;
			BaseCallback timer = new BaseCallback(AppHolder.getInstance(), new Runnable() {
				public void run() {
					// close only if the screen was not finished or set up again
					if(generation == closeGeneration) {
						TimedMessageScreen.this.run();
					}
				}
			});
            
			// set the repeat count
			timer.setRepeat(1);
            
			// assign the interval
			timer.setDelay(delayMs - elapse);
            
			// start the timer
			timer.schedule();
		}
		// otherwise close the screen
		else {
			// No time is left, for example with delay 3000 shown at 1000 and checked at 4500.
			// Otherwise, checked at 1800, the timer fires after 2200.
			finish2();
		}
	}

	/**
	 * Closes the screen when the timer fires.
	 */
	@Override
	public void run() {
		// dispose the dialog
		finish2();
	}

}
