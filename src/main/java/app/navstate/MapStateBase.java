package app.navstate;

/**
 * Base class of the navigation states that show a single place or step on the map (the map state
 * and the image inspection state).
 */
public abstract class MapStateBase extends NavigationState {
}
