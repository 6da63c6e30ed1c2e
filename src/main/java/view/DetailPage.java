package view;

import app.consent.StoredItem;
import app.directions.Panorama;
import friends.FriendAvatarLoader;
import model.Component;
import model.LayoutFactory;

/**
 * Builds the page for the current stored item of the pager state.
 */
public class DetailPage extends PageBuilder {
    public DetailPage(BaseListScreen context) {
        super(context);
    }

    /**
     * Every page built here assumes the host is a FriendsLayer.
     */
    private FriendsLayer getLayer() {
        return (FriendsLayer) host;
    }

    @Override
    public Component loadRouteFor(Panorama item) {
        FriendsLayer layer = getLayer();
        FriendAvatarLoader defaultRenderer =
            new FriendAvatarLoader(
                layer.getAvatarCache(),
                layer.getPhotoItems(), 2);
        StoredItem i = layer.getShownPhoto();

        // Active items get the active page through createElement. Inactive items get the inactive
        // page through the createElement form that also receives the item itself.
        return i.isActive() ?
            LayoutFactory.getInstance().createElement(layer.getMenuBuilder()
            .buildPage(i, defaultRenderer), host)
                : LayoutFactory.getInstance().createElement(
                layer.getMenuBuilder().buildPageFor(i,
                    defaultRenderer), i,
                host);
    }
}
