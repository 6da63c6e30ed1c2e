package state;

/**
 * A change reported to a {@link StateListener}. It carries nothing: the listener reads the new
 * state from its own sources.
 */
public final class StateChange {
}
