package server;

import R.AppContext;

import store.ByteCache;

import util.StringUtil;

/**
 * Provides access to the platform key.
 */
public class PlatformKeyStore {
    
    /** Cache the key for quick access */
    private static String cachedKey = null;

    /** Store holding the key */
    private static ByteCache keyStore = AppContext.getInstance().getCache(); 
    
    /**
     * Get the platform key and return it.  If there is no saved key, return
     * the empty string.
     * @return the platform key, or "" if none found
     */
    public static synchronized String getPlatformKey() {
        // If the key is not cached yet, it is read from the store.
        if (cachedKey == null) {
            // The store is read only once. The key, or "", is then cached, and the store is
            // consulted again only after setPendingKey changes it via setPlatformKey.
            byte[] buffer = keyStore.get("GlsPlatformKey");
            if (buffer != null) {
                // The default charset is used here and in setPlatformKey, so the round trip
                // depends on that charset being the same.
                cachedKey = new String(buffer);
            } else {
                // Default is the empty string
                cachedKey = "";
            }
        }
        return cachedKey;
    }
    
    /**
     * Set platform key; save in settings and globally accessible string
     */
    public static synchronized void setPlatformKey(String newKey) {
        // Empty and unchanged keys are ignored, so "" is never written to the store.
        if(!StringUtil.isEmpty(newKey) && !newKey.equals(cachedKey)) {
            keyStore.put("GlsPlatformKey", newKey.getBytes());
            keyStore.commit();
            cachedKey = newKey;
        }
    }
}
