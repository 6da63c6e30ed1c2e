/*
 * Receives the result of a feature-set load and forwards it to the friends layer as a SearchResult
 * only when it is non-null, has a positive total and is not the default instance; the owner's
 * refresh timer is polled on every call.
 */
package view;

import app.directions.ByteStream;
import app.directions.SearchResult;

/**
 * Applies a loaded BGFS unless it is empty or the default one.
 */
class DefaultFeatureSetListener implements RenderStateListener {
    final FriendsLayer owner;
    final SearchResult defaultFeatureSet;

    DefaultFeatureSetListener(FriendsLayer owner,
                                     SearchResult defaultFeatureSet) {
        this.owner = owner;
        this.defaultFeatureSet = defaultFeatureSet;
    }

    @Override
    public void onModelChanged(ByteStream featureSet) {
        if (featureSet != null &&
                featureSet.getTotal() > 0 &&
                featureSet != defaultFeatureSet) {
            owner.onFriendsLoaded(false, (SearchResult) featureSet);
        }
        owner.refreshTimer.tryPoll(null, 0L);
    }
}
