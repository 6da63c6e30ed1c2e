package shell;

/**
 * The host a screen is attached to. PlacesScreen keeps the one it is attached to; no member of it
 * is called yet.
 */
public interface ScreenHost {
}
