/*
 * Runnable that applies a stored search result to its screen without the extra flag, then, unless
 * the app context reports paused, reselects and refreshes the list's current index.
 */
package view;

import app.directions.SearchResult;
import R.AppContext;

class DelayedLoadTask implements Runnable
{
    final StoreFinderScreen owner;
    final SearchResult place;
    
    DelayedLoadTask(final StoreFinderScreen owner, final SearchResult place) {
        this.owner = owner;
        this.place = place;
    }
    
    @Override
    public void run() {
        this.owner.applyResult(this.place, false);
        if (!AppContext.getInstance().isPaused()) {
            this.owner.selectIndexAndRefresh(this.owner.itemList.getIndex());
        }
    }
}
