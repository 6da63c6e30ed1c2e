/*
 * Represents a named UI action, read from or written as a ui element. fromNode returns
 * ParamPairEvent when param2 is present, otherwise ValueEvent when param is present, otherwise a
 * plain UiEvent.
 */
package app.eventlog;

import app.event.Event;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

public class UiEvent extends Event {

    private final String action;

    public UiEvent(String action) {
        this.action = action;
    }

    public UiEvent(Node node) {
        super(node);
        action = getAttribute(node, "action");
    }

    public static UiEvent fromNode(Node node) {
        // param2 is checked first, so a node carrying both param and param2 becomes a
        // ParamPairEvent.
        if (hasAttribute(node, "param2")) {
            return new ParamPairEvent(node);
        }
        if (hasAttribute(node, "param")) {
            return new ValueEvent(node);
        }
        return new UiEvent(node);
    }

    /**
     * The base class carries no parameters, so both getters return null and writeExtra writes
     * nothing. Subclasses override these to add their values.
     */
    public String getParam2() {
        return null;
    }

    public String getParam() {
        return null;
    }

    @Override protected void writeContents(Writer w) throws IOException {
        w.write("<ui action='" + action + "' ");
        writeExtra(w);
        w.write("/>");
    }

    protected void writeExtra(Writer w) throws IOException {
    }

    public String getAction() {
        return action;
    }
}
