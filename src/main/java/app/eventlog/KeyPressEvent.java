/*
 * Records key input as one or two Android KeyEvents plus an action name, built either from a live
 * KeyEvent or from a logged key element. On output it writes only the action name and the key
 * code. The names keyDown, keyUp and keyMulti each map to one key action, while keyDownUp replays
 * as a down followed by an up for the same key.
 */
package app.eventlog;

import android.view.KeyEvent;

import app.event.Event;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

public class KeyPressEvent extends Event {
    private final KeyEvent[] events;
    private final String action;
    private final String dialog;

    public KeyPressEvent(KeyEvent event) {
        events = new KeyEvent[] { event };
        action = actionOf(event);
        // Live events have no dialog value.
        dialog = null;
    }

    public KeyPressEvent(Node node) {
        super(node);
        action = getAttribute(node, "action");
        int keyCode = Integer.parseInt(getAttribute(node, "keycode"));
        if ("keyDown".equals(action)) {
            events = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_DOWN, keyCode) };
        } else if ("keyUp".equals(action)) {
            events = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_UP, keyCode) };
        } else if ("keyMulti".equals(action)) {
            events = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_MULTIPLE, keyCode) };
        } else if ("keyDownUp".equals(action)) {
            events = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_DOWN, keyCode), new KeyEvent(KeyEvent.ACTION_UP, keyCode) };
        } else {
            // Any other action name, or a missing one, rejects the whole element.
            throw new IllegalArgumentException("Unknown Action: " + action);
        }
        dialog = getAttribute(node, "dialog");
    }

    private static String actionOf(KeyEvent event) {
        String result;
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                result = "keyUp";
                break;
            case KeyEvent.ACTION_DOWN:
                result = "keyDown";
                break;
            case KeyEvent.ACTION_MULTIPLE:
                result = "keyMulti";
                break;
            // Any other action code is recorded as keyDown, so it reads back as a single down
            // event.
            default:
                result = "keyDown";
                break;
        }
        return result;
    }

    @Override protected void writeContents(Writer w) throws IOException {
        w.write("<key action='" + action + "' ");
        // A keyDownUp event is written under that same action name with one key code, so reading
        // it back rebuilds the down and up pair.
        w.write("keycode='" + getKeyCode() + "'/>");
    }

    public KeyEvent[] getEvents() {
        return events;
    }

    public String getAction() {
        return action;
    }

    public int getKeyCode() {
        // Every element of events is built with the same key code in both constructors, so the
        // first element represents them all.
        return events[0].getKeyCode();
    }
}
