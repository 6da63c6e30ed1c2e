/*
 * Builds suggestions from flagged bookmarks listed in the session history cache by matching the
 * query against each bookmark's lowercase URL, at its start or after a space, and publishes the
 * result through the shared SuggestManager; for an empty query the published list is empty.
 */
package app.suggest;

import app.directions.Panorama;
import app.directions.TextJoiner;
import app.session.AppSession;
import app.session.Bookmark;
import app.session.HistoryEntry;
import util.StringUtil;

import java.util.Vector;

public class ContactSuggestProvider extends SuggestProvider {
    /** The most recent list produced by {@link #search(String)}. */
    SuggestionList results;

    /**
     * Searches flagged bookmarks whose titles match the query and publishes
     * them as suggestions with type {@link app.suggest.Suggestion#VCARD}.
     */
    @Override
    public void search(String query) {
	   	this.results = new SuggestionList(query);
	   	AppSession cache = SuggestManager.getInstance().getRegistry();
	   	if (!StringUtil.isEmpty(query)) {
	   		Vector vcards = cache.getCache().listHistory();
	  
	   		query = query.trim().toLowerCase();
	   		// Prefix matches keep the base ranking, while matches after a space get 50 more and
	   		// sort later: for query "ann", "anna k" ranks at base and "jo annex" at base + 50.
	   		String boundaryQuery = " " + query;
	   		for (int i = 0; i < vcards.size(); i++) {
	   			Bookmark flaggedCard = cache.getCache().findBookmark(
	   			    (String) vcards.elementAt(i));
	   			if (flaggedCard != null && flaggedCard.isFlagged()) {
	   				String title = flaggedCard.getUrl() == null ? "" : flaggedCard.getUrl().toLowerCase();
	   				int ranking = 0;
	   				boolean publishable = false;
	   				if (title.startsWith(query)) {
	   					publishable = true;
	   					ranking = this.getBaseRanking();
	   				} else if(title.indexOf(boundaryQuery) != -1) {
	   					publishable = true;
	   					ranking = this.getBaseRanking() + 50;
	   					
	   				}
	    			
           			if (publishable) {
	           			title = resolveTitle(flaggedCard);
	    				if (title.equals(flaggedCard.getUrl())) {
	    					title = flaggedCard.getUrl();
	    				}
            			results.insertSorted(new Suggestion(title,
            					flaggedCard.getUrl(), title, Suggestion.VCARD, this.getProviderId(), ranking));
            		}
            	}
	   		}
	   	}
	   	
	     		
    	   	
	   	// Publishing an empty list still replaces this provider's earlier suggestions in the
	   	// manager.
	   	publish(this.results);   
    }
    
    /**
     * Starts from the bookmark URL; if a history entry found by the bookmark title carries data,
     * its panorama name and alternate name are joined onto the URL, and each join is skipped when
     * the added text equals the URL.
     */
    private String resolveTitle(Bookmark fav) {
       	String title = fav.getUrl();
		HistoryEntry entry = SuggestManager.getInstance().getRegistry().getCache().findHistoryEntry(fav.getTitle());
		
    	if (entry != null  && entry.getData() != null) {
    		Panorama panorama = Panorama.fromProto(entry.getData().getMessage(1));
    		String location =  panorama.getNameFromProto();
            String mainText = panorama.getAltName();
    		if (!location.equals(fav.getUrl())) {
    			mainText = TextJoiner.joinTwo(location, mainText);
    		}
    		if (!mainText.equals(fav.getUrl())) {
    			title =  TextJoiner.joinTwo(fav.getUrl(), mainText);
    		}
    	}
    	return title;
    }

    /**
     *
     * @return the provider id used to identify this provider when merging
     *         suggestion lists
     */
    @Override
    public int getProviderId() {
    	return 6;
    }
}
