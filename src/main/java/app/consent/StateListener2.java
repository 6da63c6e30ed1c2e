package app.consent;

/**
 * Help shown for the state a game configuration is in; AbstractGameConfig has none.
 */
public interface StateListener2 {
}
