package com.google.googlenav.android.appwidget.friends;

import app.consent.ItemCollection;
import app.consent.StoredItem;
import app.directions.ListenerRegistry;
import app.directions.Panorama;
import app.directions.SearchResult;
import app.photo.PhotoKey;
import friends.FriendKey;
import app.photo.ReadyListener;

import java.util.Vector;

/**
 * Handles the results of the latitude server request.
 */
final class FriendsUpdateListener
    implements ReadyListener, ListenerRegistry {

  final FriendsAppWidgetUpdateService service;

  FriendsUpdateListener(FriendsAppWidgetUpdateService service) {
    this.service = service;
  }

  /**
   * Copies the given search results into shared storage.
   */
  private void storeResponse(SearchResult results) {
    // Written under service.lock, the same lock buildModel holds while copying.
    synchronized (service.lock) {
      if (results != null) {
        ItemCollection collection = buildFriendList(results);
        service.friends = WidgetViewBuilder.selectFriends(collection);
        service.selfFriend = collection.first();
      } else {
        // A null result clears both, and a later COMPLETE model has no friends and no self.
        service.friends = null;
        service.selfFriend = null;
      }
    }
  }

  /**
   * Builds the friend list from the given search results.
   */
  private ItemCollection buildFriendList(SearchResult response) {
    // The first result is flagged as the user; the others are friends.
    Vector elements = new Vector(response.getTotal());
    ItemCollection collection = new ItemCollection(elements);
    
    // Wrap each result in a StoredItem; the first one is the user.
    for (int i = 0, count = response.getTotal(); i < count; i++) {
      Panorama panorama = (Panorama) response.getItem(i);
      elements.addElement(new StoredItem(collection, i == 0, panorama));
    }

    // Indexed after all elements are added, before selectFriends reads getActiveIndices.
    collection.buildIndex();
    return collection;
  }

  /**
   * Requests the profile images for the friends included in the current
   * search result.
   */
  private void requestMissingPhotos() {
    Vector imageRequests = new Vector();
    synchronized (service.lock) {
      // Iterate over all the friends to find which profile images are missing
      // and issue requests for them.
      int count = service.friends.size();
      for (int i = 0; i < count; i++) {
        StoredItem friend = (StoredItem) service.friends.get(i);
        // Only images absent from the cache are requested; an image that is present but not ready
        // is not requested again. Type 0 is the thumbnail, the image requested below.
        if (friend == null ||
            service.photoCache.getImage(new FriendKey(friend.getItemKey(), 0)) != null) {
          // Missing or cached.
        } else {
          imageRequests.addElement(
              new PhotoKey(friend.getThumbnailUrl(),
                  friend.getItemKey()));
        }
      }
    }

    // When nothing is requested or load returns false, onReady is called here; otherwise the cache
    // calls it back.
    if (imageRequests.size() <= 0 || !service.photoCache.load(imageRequests, this)) {
      // Nothing is being loaded: report the data as ready right away.
      onReady();
    }
  }

  /**
   * Reports that the friend data is ready.
   */
  @Override
  public void onReady() {
    service.postState(FriendsUpdateState.FETCHED);
  }

  @Override
  public void onResultLoaded(SearchResult response) {
    // The saved result is cleared before FAILED is posted.
    service.friendsHelper.save(3, null);
    service.postState(FriendsUpdateState.FAILED);
  }

  @Override
  public void onResultUpdated(SearchResult response, boolean updateTodo) {
    // Stored first, so requestMissingPhotos sees the new friend list.
    storeResponse(response);
    service.friendsHelper.save(3, response);
    requestMissingPhotos();
  }
}
