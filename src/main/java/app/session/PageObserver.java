package app.session;

/**
 * Told of each item the starred list adds or changes, by the item's key.
 */
public interface PageObserver {
    void starItem(String key);
}
