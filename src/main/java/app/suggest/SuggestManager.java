package app.suggest;

import geo.E6Point;
import proto.ProtoMessage;
import task.Scheduler;
import R.Log2;
import app.session.AppSession;
import map.MapView;
import server.LocationProviderSet;
import session.SessionController;
import util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Manages all registered {@link SuggestProvider} instances and the merged
 * suggestion list. This singleton notifies a single registered listener
 * whenever the list changes.
 */
public class SuggestManager {
	/** Single instance, use {@link #getInstance()} for access. */
	private static SuggestManager instance;
	
	/**
	 * Active providers.
	 */
	private Vector providers;
	    
	private MapView mapView;
	
	private LocationProviderSet locationProviders;
	
	private AppSession registry;
	
	/**  The single observer registered for suggestion updates. */
	private SuggestListener listener;
	
	private SessionController contentSource;
	
	/**  Executor for off event queue processing. */
	private Scheduler executor;

	private volatile SuggestionList suggestions;
	
	private Object lock = new Object();

	private SuggestManager() {
		providers  = new Vector();
		suggestions = new SuggestionList("");
	}
	
	/**
	 * Returns null until init has been called.
	 */
	public static SuggestManager getInstance() {
		return instance;
	}
	

	
	/**
	 * Register a provider with a specific initial ranking
	 * 
	 * @param provider the provider to add
	 * @param ranking the ranking to use for the provider.
	 */
	private void registerProvider(SuggestProvider provider, int ranking) {
	  provider.setBaseRanking(ranking);
	  providers.addElement(provider);
	}
	
	/**
	 * The instance is created only once. Later calls replace the collaborators but keep the
	 * registered providers and the current list.
	 */
	public static void init(MapView mapView, LocationProviderSet locationProviders, AppSession registry, Scheduler executor, SessionController contentSource)  {
		if (instance == null) {
			instance = new SuggestManager();
		}
		instance.mapView = mapView;
		instance.locationProviders = locationProviders;
		instance.registry = registry;
		instance.executor = executor;
		instance.contentSource = contentSource;
	}


	
	/**
	 * Returns the type code of the provider with the given id, or "o" if none.
	 */
	private String typeCodeOf(int providerId) {
		String code = "o";
		for (int i = 0; i < providers.size(); i++) {
			SuggestProvider provider = (SuggestProvider) providers.elementAt(i);
			if (provider.getProviderId() == providerId) {
				return provider.getTypeCode();
			}
		}
		return code;
	}


	



	/**
	 * When the query changes, old items that still match the new query are kept, so the list does
	 * not flash empty. The new items are then merged in through insertSorted.
	 */
	private void updateSuggestions(SuggestionList list) {
		synchronized (lock) {
    		String queryFromList = list.getName();
            if (!StringUtil.equal(queryFromList, this.suggestions.getName())) {
            	this.suggestions.retainMatching(queryFromList);
    			this.suggestions.setName(queryFromList);
    			
    		}
    		this.suggestions.addAll(list.getItems());
		}
	}

	/**
	 * Re-enables all providers and asks each of them for suggestions
	 */
	private void queryProviders(String query) {
		// All providers are disabled first, so allEnabled stays false until each has been
		// restarted. Each provider is enabled just before its own search.
		disableProviders();
		Enumeration provEnumeration = providers.elements();
		while (provEnumeration.hasMoreElements()) {
			SuggestProvider provider = (SuggestProvider) provEnumeration.nextElement();
		
			try {
				provider.setEnabled(true);
				provider.search(query);
			} catch (Exception ex) {
				Log2.logError("SuggestManager, Provider:" + provider, ex);
			}
		}
		
	}
	
	
	/**
	 * Disables all providers.
	 */
	private void disableProviders() {
		Enumeration provEnumeration = providers.elements();
		while (provEnumeration.hasMoreElements()) {
			SuggestProvider provider = (SuggestProvider) (provEnumeration.nextElement());
			provider.setEnabled(false);
		}
	
	}


	/**
	 * Notifies the observer with a copy of the current suggestion list.
	 */
	private void notifyListener() {
		synchronized (lock) {
			if (listener != null) {
				// The listener receives a copy and cannot change the managed list. done is true
				// only when no provider is busy.
				listener.deliver(suggestions.clone(), allEnabled());
			}
		}
	}

	/**
	 * Returns the index of the query in the suggestion list; returns -1
	 * if the query is not in the list.
	 *
	 *@param query the query 
	 *@param inSublist whether to count only suggestions of the same provider
	 * @return the index, if the query is in the list; otherwise, -1
	 */
	public int indexOfQuery(String query, boolean inSublist) {
		// Example with provider ids [1, 3, 1, 6] and a key match at index 2: the result is 2, or 1
		// with inSublist, because one earlier item is from provider 1.
		int index = -1;
		if (!StringUtil.isEmpty(query)) {
			Vector items = this.suggestions.getItems();
			for (int i = 0; i < items.size(); i++) {
				Suggestion s = (Suggestion) items.elementAt(i); 
				if (query.equals(s.getKey())) {
					if (!inSublist) {
						return i;
					}
					int suggestionSubindex = 0;
					index = 0;
					int suggestionSubtype = s.getProviderId();
					while (index < i) {
						Suggestion t = (Suggestion) items.elementAt(index);  
						index++;
						if (t.getProviderId() == suggestionSubtype) {
							suggestionSubindex++;
						} 
	
					}
					return suggestionSubindex;
				}
			}
		}
		return -1;
	}


	/**
	 * Remove all suggestions from the list that have the given provider id.
	 * 
	 * @param providerId the provider id of the items to be removed
	 */
	public void removeByProviderId(int providerId) {
		synchronized (lock) {
			this.suggestions.removeByProviderId(providerId);
		}
	}

	/**
	 * The update and the notification each take the lock separately.
	 */
	public void setSuggestions(SuggestionList list) {
		updateSuggestions(list);
		notifyListener();
	}

	/**
	 * Adds the given provider to the set of clients for search results.
	 *
	 * @param provider the provider
	 */
	public void addProvider(SuggestProvider provider) {
	    // Each new provider ranks 100 after the highest so far. The first provider gets 0, then
	    // 100, then 200.
	    registerProvider(provider, computeMaxRanking());
	}
	
	/**
	 * Registers the given listener for updates from the search manager.
	 *
	 * @param listener the listener
	 */
	public void setListener(SuggestListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Asks all providers to deliver their suggestions for the given query.
	 *
	 * @param query the query
	 */
	public void query(String query) {
		queryProviders(query);
	}

	public void logSuggestion(String query, String mText) {
		int rank = indexOfQuery(query, false);
		if (rank != -1) { //don't log, if suggestion isn't actually there
			Suggestion s = getSuggestions().getSuggestion(rank);
			// p is the position in the whole list and t the position among the same provider's
			// items. i is the length of the current query name.
			Log2.logEvent((short) 73, "s", "i=" + getSuggestions().getName().length() + 
					",s=" + query.length() + 
					",o="  + typeCodeOf(s.getProviderId()) + 
					",y="  + s.getTypeCode() + 
					",p="  + rank + 
					",t="  + indexOfQuery(query, true) +
					",u="  + mText);
		}
	}

	public int computeMaxRanking() {
		int max = -100;
		for (int i = 0; i < providers.size(); i++) {
			SuggestProvider provider = (SuggestProvider) providers.elementAt(i);
			max = provider.getBaseRanking() > max ? provider.getBaseRanking() : max;
		}	
		// With no providers, max stays -100, so the result is 0.
		return max + 100;
	}
	
	public boolean hasTypeThree() {
		for (int i = 0; i < providers.size(); i++) {
		    SuggestProvider provider = (SuggestProvider) providers.elementAt(i);
			// Provider ids are compared with the LOCAL_FAV value 3; LocalSuggestProvider returns
			// id 3.
			if (provider.getProviderId() == Suggestion.LOCAL_FAV) {
				return true;
			}
		}
		return false;
	}


	public AppSession getRegistry() {
		return this.registry;
	}

	public  ProtoMessage getSettingsMessage() {
		// Null until init supplies a map view; the sync request then omits field 2.
		return mapView == null ? null : mapView.getDisplayInfo();
	}

	public  E6Point getBestLocation() {
		return locationProviders == null ? null : locationProviders.getBestLocation();
	}

	public Scheduler getExecutor() {
		return this.executor;
	}

	public void refresh() {
		// The local and contact providers publish empty lists for an empty query.
		query("");
	}

	public boolean allEnabled() {
		for (int i = 0; i < providers.size(); i++) {
			SuggestSource provider = (SuggestSource) providers.elementAt(i);
			if (!provider.isEnabled()) {
				return false;
			}
		}
		return true;
	}

	public SuggestionList getSuggestions() {
		return suggestions;
	}
	
}
