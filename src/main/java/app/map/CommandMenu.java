/*
 * Keeps commands in insertion order with a priority and an optional mnemonic each; every
 * addCommand marks the menu dirty and notifies the single listener. getCommands rebuilds the array
 * of visible commands only when dirty or never built, then clears the flag and returns that same
 * array to every caller, so a change in what isCommandVisible answers shows only after invalidate.
 */
package app.map;

import java.util.Hashtable;
import java.util.Vector;
import input.Layer;

/**
 * Menu of commands with priorities and optional mnemonics, which notifies its listener when it changes.
 */
public abstract class CommandMenu {

	private static String menuKey = "GmmMenuCommands";

	private boolean dirty;

	private MenuListener listener;

	private Layer[] cachedItems;

	private final Vector commands = new Vector();

	private final Hashtable priorities = new Hashtable();

	private final Hashtable mnemonics = new Hashtable();

	protected CommandMenu() {
		return;
	}

	private final void clearDirty() {
		dirty = false;
	}

	public final void invalidate() {
		dirty = true;
		if (listener != null)
			listener.menuChanged(this);
	}

	protected final void addCommand(final Layer c, final int priority) {
		addCommand(c, priority, null);
	}

	protected final void addCommand(final Layer c, final int priority, final Character mnemonic) {
		commands.addElement(c);
		// Adding the same command again appends a second entry to commands but overwrites its
		// single priority.
		priorities.put(c, new Integer(priority));
		if (mnemonic != null)
			mnemonics.put(c, mnemonic);
		invalidate();
	}

	public final void setListener(final MenuListener l) {
		this.listener = l;
	}

	protected boolean isCommandVisible(final Layer cmd) {
		return true;
	}

	public final int getPriority(final Layer cmd) {
		// Throws NullPointerException for a command never added, since no priority is stored for
		// it.
		return ((Integer) priorities.get(cmd)).intValue();
	}

	public final void removeListener(final MenuListener l) {
		if (listener == l)
			this.listener = null;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final Layer[] getCommands() {
		if (cachedItems == null || isDirty()) {
			final Vector commands0 = new Vector(commands.size());
			for (int i = 0; i < commands.size(); i++) {
				final Layer c = (Layer) commands.elementAt(i);
				if (isCommandVisible(c))
					commands0.addElement(c);
			}
			cachedItems = new Layer[commands0.size()];
			commands0.copyInto(cachedItems);
			clearDirty();
		}
		return cachedItems;
	}
}
