package app.input;

/**
 * Marks a screen or controller that a session may hand its layers' options to
 * (SessionController.openSession). Callers use it as a type only; it adds no members.
 */
public interface LayerOptions {
}
