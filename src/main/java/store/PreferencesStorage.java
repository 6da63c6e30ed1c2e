/*
 * Implements the ByteCache key/value calls by passing each one to a Preferences2 built over this
 * object, which calls back into the read and write methods left to subclasses.
 */
package store;

public abstract class PreferencesStorage implements ByteCache {
    private final Preferences2 prefs;

    public PreferencesStorage() {
        this.prefs = new Preferences2(this);
    }

    @Override
    public void reload() {
        prefs.reload();
    }

    @Override
    public boolean put(String key, byte[] value) {
        return prefs.put(key, value);
    }

    @Override
    public byte[] get(String key) {
        return prefs.get(key);
    }

    @Override
    public void clear() {
        prefs.clear();
    }

    @Override
    public void save() {
        prefs.save();
    }

}
