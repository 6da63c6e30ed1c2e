/*
 * Pairs a provider name with a listener as a map key, so two keys built separately are equal when
 * both parts match.
 */
package location;

class ListenerKey {
    ListenerKey(String provider, OrientationListener2 listener) {
        this.provider = provider;
        this.listener = listener;
    }

    public @Override boolean equals(Object value) {
        boolean result = false;

        if (value instanceof ListenerKey) {
            ListenerKey key = (ListenerKey) value;
            // Both fields are dereferenced, so a key with a null provider or listener throws here
            // and in hashCode.
            result = key.provider.equals(provider) &&
                    key.listener.equals(listener);
        }

        return result;
    }

    public @Override int hashCode() {
        return provider.hashCode()*31+listener.hashCode();
    }

    final String provider;
    final OrientationListener2 listener;
}
