/*
 * Suggests visible favorite local items whose lowercase titles begin with the normalized query or
 * contain it after a space, leaving out exact matches, and publishes the list to the
 * SuggestManager; for an empty query the list is empty.
 */
package app.suggest;

import places.LocalItem;
import places.LocalItemRegistry;
import util.StringUtil;

import java.util.Vector;

/**
 * A {@link app.suggest.SuggestProvider} that searches the local favorites
 */
public class LocalSuggestProvider extends SuggestProvider {

     /** The most recent list produced by {@link #search(String)}. */
     SuggestionList results;

     /**
      * Matches the query against local favorites and publishes results.
      */
     @Override
     public void search(String query) {
    	 this.results = new SuggestionList(query);
    	 if (!StringUtil.isEmpty(query)) {
    		 LocalItemRegistry locals = LocalItemRegistry.getInstance();
    		 Vector allItems = locals.getItems();
    		 query = StringUtil.normalize(query, true, false, true).toLowerCase();
    		 String boundaryQuery = " " + query;
    		 for (int i = 0; i < allItems.size(); i++) {
    			 LocalItem item = (LocalItem) allItems.elementAt(i);
    			 if (item.isFavorite() && locals.isVisible(item.getId())) {
    				 String title = item.getTitle().toLowerCase();
	    			 if (!title.equals(query)) { //don't suggest exact match
	    				 // A prefix match keeps the base ranking, while a match after a space adds
	    				 // 50: with query "cafe", "cafe roma" sorts ahead of "old cafe".
	    				 if (title.startsWith(query)) {
	    					 results.insertSorted(new Suggestion(title,
	    							 title, null, Suggestion.FAV, LocalSuggestProvider.this.getProviderId(),
	    							 LocalSuggestProvider.this.getBaseRanking()));
	    				 } else  if (title.indexOf(boundaryQuery) != -1) {
	    					 results.insertSorted(new Suggestion(title,
	    							 title, null, Suggestion.FAV, LocalSuggestProvider.this.getProviderId(),
	    							 LocalSuggestProvider.this.getBaseRanking() + 50));
	    				 }
	    			 }
    			 }
    		 }
    	 }
    	 // Publishing even when empty clears this provider's earlier entries.
    	 publish(results);
     }

     @Override
     public int getProviderId() {
    	 return 3;
     }
}
