/*
 * Handles a suggestion list for the friends layer: entries already in its photo list are removed,
 * a stale list triggers a new request with the same handler, and otherwise one photo key per
 * entry, built from its time, goes to the photo cache. The menu is cleared in either case.
 */
package view;

import app.consent.HistoryList;
import app.consent.ReportInfo;
import app.photo.PhotoKey;
import friends.SuggestionCallback;
import java.util.Vector;

class ResultHandler implements SuggestionCallback {
    final FriendsLayer owner;

    ResultHandler(FriendsLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onSuggestions(HistoryList similarPhotoList) {
        similarPhotoList.removeMatching(owner.photoList);
        if (similarPhotoList.isStale()) {
            // Request the list again with this handler
            owner.suggestedFriendsManager.request(owner.loadContext, this);
        } else {
            Vector content = new Vector();
            int styleCount = similarPhotoList.size();
            for (int i = 0; i < styleCount; ++i) {
                ReportInfo info = similarPhotoList.get(i);
                content.addElement(new PhotoKey(null, info.getTime()));
            }
            owner.photoCache.load(content, null);
        }
        owner.clearMenuAndGoBack();
    }
}
