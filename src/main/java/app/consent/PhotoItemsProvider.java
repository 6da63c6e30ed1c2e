package app.consent;

/**
 * Supplies the photo items: the friends layer's item collection.
 */
public interface PhotoItemsProvider {
    ItemCollection getPhotoItems();
}
