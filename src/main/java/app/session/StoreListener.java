package app.session;

/**
 * Listener for {@link TagStore} mutations.
 */
public interface StoreListener {

    void onEntryChanged(int tag, String key);

}
