/*
 * Builds a static table of event commands once, when the class loads, keyed by each command's
 * simple class name, so callers can look a command up by that name.
 */
package app.eventlog;

import java.util.HashMap;

public class EventActionRegistry {

    // Commands are keyed by their simple class name.
    private static HashMap handlers = new HashMap();

    static {
        register(new StateValidator());
        register(new LogTextValidator());
        register(new GuidanceValidator());
        register(new ViewValidator());
        register(new LocationValidator());
    }

    private EventActionRegistry() {
    }

    /**
     * An unregistered name returns null.
     */
    public static EventCommand getHandler(String action) {
        return (EventCommand) handlers.get(action);
    }

    private static void register(EventCommand command) {
        String name = command.getClass().getSimpleName();
        handlers.put(name, command);
    }
}
