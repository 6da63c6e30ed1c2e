package app.ui;

/**
 * An activity an ActionPage is handed to handle.
 */
public interface ActivityBase {
}
