package app.ui;

/**
 * What an ActionController runs its action against.
 */
public interface EventHandler {
}
