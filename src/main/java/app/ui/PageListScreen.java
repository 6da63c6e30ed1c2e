/*
 * Shows a single page in a view built from the page request and a ValueNode carrying pageId. setup
 * stores the listener and page id, then begin builds the view through start. Action 10 passes the
 * payload to the listener's onSelect and closes the screen; 11 and 13 close through finish, which
 * here is finish2. Because reset calls the listener's onTap, setup must run before reset. visit
 * reports every action as handled, known or not.
 */
package app.ui;

import app.core.PageRequest;
import app.directions.StringLookup;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.map.KeyBindings;
import model.LayoutFactory;
import model.ValueNode;

public class PageListScreen extends AbstractController {
	private ActionListener listener;
	private PageRequest request;
	private int pageId;

	public PageListScreen(WizardController context, PageRequest request) {
		super(context);
		this.request = request;
	}

	public int handleEvent(GestureEvent2 event) {
		if (balloon != null) {
			balloon.hitTest(event);
		}
		return 4;
	}

	public int handleKey(KeyEventData keyEvent) {
		// Returns 3 when the balloon consumed the key and 4 when there is no view or it did not.
		return balloon != null && balloon.onKey(keyEvent) ? 3 : 4;
	}

	public void finish() {
		finish2();
	}

	public void setup(int pageId, ActionListener listener) {
		this.listener = listener;
		this.pageId = pageId;
		begin();
	}

	public boolean visit(int actionType, int selection, Object data) {
		switch (actionType) {
		case 10:
			listener.onSelect((BinaryPayload) data);
			finish2();
			break;
		case 11:
			finish();
			break;
		case 13:
			finish();
			break;
		}
		return true;
	}

	protected void start() {
		ValueNode descriptor = new ValueNode(4, StringLookup.lookup(384), pageId);
		balloon = LayoutFactory.getInstance().createViewWithState(descriptor, this, request);
		balloon.setSelection(-1);
	}

	protected void reset() {
		super.reset();
		listener.onTap();
	}

	public Layer getHint() {
		return KeyBindings.helpKey;
	}
}
