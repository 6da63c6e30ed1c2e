package app.ui;

import app.directions.NavSettings;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import input.KeyEventData;
import input.GestureEvent2;
import input.Layer;
import model.ContainerItem;
import model.LayoutFactory;
import model.Quad;
import session.SessionController;

/**
 * Two choice screen.
 */
public abstract class AbstractChoiceScreen extends AbstractController {

	/**
	 * The listener.
	 */
	private ChoiceListener listener;

	/**
	 * Active flag.
	 */
	private int state = 3;

	/**
	 * Creates a new instance.
	 */
	public AbstractChoiceScreen(WizardController host) {
		// set the listening controller
		super(host);
	}

	/**
	 * Creates a new instance.
	 * @param host the parent controller
	 */
	public AbstractChoiceScreen(WizardController host, SessionController controller) {
		// set the listening controller
		super(host, controller);
	}

	/**
	 * Notifies the listener and closes the dialog.
	 */
	private void finish3() {
		// notify the listener
		listener.onDone();

		// notify the controller
		state = 1;
      
		// dispose the dialog
		finish2();
	}

	/**
	 * Dispatches the event to the view.
	 * @param p the event is stored
	 * @return the result code
	 */
	@Override
	public int handleEvent(GestureEvent2 p) {
		// dispatch to balloon
		balloon.hitTest(p);

		// return the state
		return state;
	}

	/**
	 * Dispatches the key to the view.
	 * @param m the key event
	 * @return the result code
	 */
	@Override
	public int handleKey(KeyEventData m) {
		// Back goes through finish, which calls onDone. setListener must have run before any key
		// arrives.
		if(m.getKeyCode() == 8) {
			// finish the view
			finish();

			// return the state
			return state;
		}

		// dispatch the key
		balloon.onKey(m);

		// return the state
		return state;
	}

	/**
	 * Returns a choice screen.
	 * @param header the header
	 * @param keyName the message text
	 * @param proto1 the first option label
	 * @param proto2 the second option label
	 * @param body unused
	 * @return the constructed choice screen
	 */
	protected ContainerItem buildChoiceScreen(String header, String keyName, String proto1, String proto2, String body) {
		// keyName serves as the message text and the labels are passed again; body is not used.
		return buildChoiceScreen(header, keyName, proto1, proto2, body, keyName, proto1, proto2);
	}

	/**
	 * Returns a choice screen.
	 * @param header the header
	 * @param body2 the message text
	 * @param proto5 the first option label
	 * @param proto6 the second option label
	 * @return the constructed choice screen
	 */
	protected ContainerItem buildChoiceScreen(String header, String keyName, String proto1, String proto2, String body1, String body2, String proto5, String proto6) {
		// build the message
		TextLabel msg = new LayoutBuilder().setPrimaryText(StyledString.of(body2, Tag.TAG_77)).setAction(getRequestCode()).build();

		// assemble the label
		TextLabel label1 = new LayoutBuilder().setPrimaryText(StyledString.of(proto5, Tag.TAG_13)).setAction(501).build();

		// The first label (501) leads to onSelect and the second (502) to onCancel.
		TextLabel label2 = new LayoutBuilder().setPrimaryText(StyledString.of(proto6, Tag.TAG_13)).setAction(502).build();
         
		// construct the model
		Quad bg = new Quad(label1, label2, null, null);
		// assemble the panel
		return new ContainerItem(2, header, null, null, null, msg, null, bg, null, null);
	}

	/**
	 * Performs the operation.
	 */
	@Override
	public void finish() {
		// notify the listener
		listener.onDone();

		// set the state
		state = 1;
	}

	/**
	 * Assigns the listener.
	 */
	public void setListener(ChoiceListener listener) {
		// save the listener
		this.listener = listener;

		// begin the view
		begin();
	}

	/**
	 * Performs the action of a choice.
	 * @param id the id applied
	 * @param index the index previously stored
	 * @param r unused
	 * @return true to indicate success
	 */
	@Override
	public boolean visit(int id, int index, Object r) {
		// State 1 ends the dialog; any id not listed here keeps it open with state 3.
		switch(id) {
			// The listener is notified and the dialog disposed before the host is asked to open
			// the link.
			case 120:
				// finish the view
				finish3();

				// open the terms
				host.sendText(NavSettings.getTermsUrl());

				// signal success
				return true;
			// Same order as 120, but the host opens the privacy link.
			case 322:
				// finish the view
				finish3();

				// open the privacy statement
				host.sendText(NavSettings.getPrivacyUrl());

				// signal success
				return true;
			// onDone is not called on this path; the listener gets only onSelect.
			case 501:
				// report the selected value
				listener.onSelect(getSelectedValue());

				// notify the controller
				state = 1;

				// signal success
				return true;
			// onDone is not called on this path; the listener gets only onCancel.
			case 502:

				// invoke the callback handler
				listener.onCancel();

				// notify the controller
				state = 1;

				// signal success
				return true;
		}

		// leave the action alone
		state = 3;

		// signal failure
		return false;
	}

	/**
	 * The start method.
	 */
	@Override
	protected void start() {
		// prepare the host
		host.ensureStarted();

		// reset the active flag
		state = 3;

		// create the model
		balloon = LayoutFactory.getInstance().createElement(buildDialog(), this);

		// update the view
		balloon.setSelection(- 1);
	}

	/**
	 * The default pattern.
	 * @return the selected result
	 */
	@Override
	public Layer getHint() {
		// This screen always returns pageUpKey as its hint.
		return KeyBindings.pageUpKey;
	}

	/**
	 * Returns the softkey hint.
	 * @return the hint
	 */
	@Override
	public Layer getLastBalloon() {
		// Unlike RouteOptionsScreen, the hint does not depend on the selected row.
		return KeyBindings.homeKey;
	}

	/**
	 * Tests whether active.
	 */
	@Override
	public boolean isActive() {
		// test whether the dialog is active
		return state == 1 || state == 2;
	}

	/**
	 * Assembles the screen model.
	 * @return the screen model
	 */
	protected abstract ContainerItem buildDialog();

	/**
	 * Returns the selected value.
	 * @return the selected value
	 */
	protected abstract int getSelectedValue();

	/**
	 * Returns the action code of the message.
	 */
	protected abstract int getRequestCode();
}
