/*
 * Pairs a requested provider with its listener for LocationDispatcher. Equality and hashing use
 * only provider and listener and ignore the owning dispatcher. This lets addRequest and
 * removeRequest match a request built from a new object against one already stored.
 */
package location;

import android.location.LocationListener;

class ProviderRequest {
	ProviderRequest(LocationDispatcher locationDispatcher, String provider, 
	        OrientationListener2 listener) {
	    owner = locationDispatcher;
		mProvider = provider;
		this.listener = listener;
	}
	public String getProvider() {
		return mProvider; 
	}
	public LocationListener getListener() { 
		return listener;
	}
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		if (o instanceof ProviderRequest) {
			ProviderRequest request=(ProviderRequest)o;

			// Equal requests always produce equal hash codes, since both methods use the same two
			// fields.
			result = mProvider.equals(request.mProvider) &&
					listener.equals(request.listener); 
		}
		
		return result;
	}
	@Override
	public int hashCode() {
		return mProvider.hashCode()*37+listener.hashCode();
	}

    final LocationDispatcher owner;
    private final String mProvider;
    final OrientationListener2 listener;
}
