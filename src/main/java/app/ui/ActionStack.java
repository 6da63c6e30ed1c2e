package app.ui;

import java.util.Vector;

/**
 * Back stack of action results. Code 0 is never stored, and EMPTY is returned when the stack is
 * empty.
 */
public class ActionStack {
	public static final ActionResult EMPTY = new ActionResult(0, null);
	/**
	 * Same as EMPTY.
	 */
	public static final ActionResult DEFAULT = EMPTY;
	private final int capacity;

	private Vector stack = new Vector();

	public ActionStack() {
		capacity = 16;
	}

	private ActionResult getAt(int index) {
		return (ActionResult) stack.elementAt(index);
	}

	/**
	 * Cuts the stack at the first entry with this code, removing it and everything above; no match
	 * leaves the stack unchanged.
	 */
	private void truncateTo(int code) {
		int found = -1;
		int size = stack.size();

		for (int i = 0; i < size; ++i) {
			if (getAt(i).getCode() == code) {
				found = i;
				break;
			}
		}

		if (found >= 0) {
			stack.setSize(found);
		}
	}

	public void clear() {
		stack.removeAllElements();
	}

	public void push(ActionResult action) {
		if (action != null) {
			int code = action.getCode();
			switch (code) {
			case 0:
				break;
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
				// these codes drop their earlier entry and everything above it
				truncateTo(code);
			// The stack holds at most 17 entries; a push when 17 are stored throws.
			default:
				if (stack.size() > 16) {
					StringBuffer msg = new StringBuffer("The back action stack growing too long: ");
					msg.append(this.toString());
					throw new RuntimeException(msg.toString());
				}

				stack.addElement(action);
			}
		}
	}

	/**
	 * The top result (EMPTY when none), under the names the search layer reads the map
	 * controller's task queue by.
	 */
	public ActionResult getStatus() {
		return peek();
	}

	public ActionResult getState() {
		return peek();
	}

	/**
	 * Starts a new run: the results of an earlier run are dropped, so a stale result (3, commit)
	 * doesn't count for the run the search layer launches.
	 */
	public void start() {
		clear();
	}

	public boolean hasEntries() {
		return stack.size() > 0;
	}

	public ActionResult peek() {
		return !hasEntries() ? EMPTY : getAt(stack.size() - 1);
	}

	/**
	 * On an empty stack, pop returns EMPTY and changes nothing.
	 */
	public ActionResult pop() {
		ActionResult top = peek();
		if (hasEntries()) {
			stack.removeElementAt(stack.size() - 1);
		}
		return top;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < stack.size(); ++i) {
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append(getAt(i).getCode());
		}

		return buffer.toString();
	}
}
