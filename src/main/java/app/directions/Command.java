package app.directions;

/**
 * A deferred action; whoever holds it runs it with execute.
 */
public interface Command {
    void execute();
}
