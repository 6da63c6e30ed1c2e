package app.consent;

import app.directions.Waypoint;
import app.ui.ActionHandler;
import map.MapView;
import proto.ProtoMessage;
import view.FriendsLayer;

/**
 * {@link ActionHandler} that forwards each event to a
 * {@link LocationSharingManager}, a {@link MapView} and a
 * {@code FriendsLayer}.
 */
class SyncCallback implements ActionHandler {
	private final LocationSharingManager locationManager;
	private final FriendsLayer friends;
	private final RmiConfirmRequest confirm;
	private final MapView mapView;
	private final byte mode;

	/**
	 * Constructs a new callback.
	 *
	 * @param friends         the friends layer
	 * @param mode            mode passed to
	 *                        {@link FriendsLayer#setMode(byte)} on every
	 *                        event
	 * @param locationManager location-sharing manager updated on each
	 *                        event
	 * @param mapView         the map view to recentre on each event
	 * @param confirm         request passed on to the location-sharing
	 *                        manager
	 */
	public SyncCallback(FriendsLayer friends, byte mode, LocationSharingManager locationManager, MapView mapView, RmiConfirmRequest confirm) {
		this.friends = friends;
		this.locationManager = locationManager;
		this.mapView = mapView;
		this.confirm = confirm;
		this.mode = mode;
	}

	/**
	 * Always reports ready.
	 */
	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void onEvent(Waypoint waypoint, Long id, ProtoMessage message) {
		locationManager.update(waypoint.getCoordinates(), id, message, true, confirm);
		mapView.centerOn(waypoint.getCoordinates());
		friends.refresh();
		friends.setMode(mode);
	}
}
