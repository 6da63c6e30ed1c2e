package app.directions;

import geo.Bounds;
import geo.E6Point;
import geo.ZoomLevel;
import app.map.PositionLayer;
import app.ui.ActionStack;
import map.MapView;
import R.AppContext;
import server.LocationProviderSet;
import util.StringUtil;

/**
 * Starts route and place searches, holding them back until a location fix is available or a wait time has passed.
 */
public class NavigationController {
	private String routeName;
	private String routeLabel;
	private String routeRange;
	private final PositionLayer positionLayer;
	private final MapView mapView;
	private final ClientCallback notifier;
	private String pendingName;
	private String pendingLabel;
	private RouteSession pendingRoute;
	private long pendingTime;
	private boolean followDevice = false;
	/**
	 * 12000 ms is 12 seconds. Each deadline is computed when a wait starts, so a change here
	 * affects later waits only.
	 */
	public static long rerouteDelayMs = 12000L;
	private final LocationProviderSet locationSource;

	public NavigationController(LocationProviderSet locationSource, MapView mapView, PositionLayer positionLayer, ClientCallback notifier) {
		this.locationSource = locationSource;
		this.mapView = mapView;
		this.positionLayer = positionLayer;
		this.notifier = notifier;
	}

	private void rememberLocation(Waypoint item) {
		if (item != null && item.isQueryOnly()) {
			RecentItemList.open("locationMemory").add(item);
		}
	}

	private void rememberCategory(SourceSpec item) {
		RecentSearches local = RecentSearches.getInstance("categoryMemory");
		if (item.getName() != null) {
			local.addSearch(item.getName());
		}
	}

	private void searchRoute(String name, String label, String altLabel, String source, E6Point position, int width, int height) {
		Panorama pano = new Panorama(position, name, label, altLabel, source, (byte) 10);
		Bounds bounds = this.mapView.getView().centerOn(pano.getLatLng());
		SearchResult result = new SearchResult(new Panorama[] { pano }, bounds, width == -1 ? this.mapView.getViewXSpan() : width,
			height == -1 ? this.mapView.getViewYSpan() : height);
		this.notifier.createStoreFinder(result, true).start();
	}

	/**
	 * True when the start or the end waypoint is a map point; commitPending replaces such a
	 * leg with the device position.
	 */
	private static boolean hasPendingLeg(RouteSession route) {
		return route.getStartWaypoint() != null && route.getStartWaypoint().isMapPoint() || route.getEndWaypoint() != null && route.getEndWaypoint().isMapPoint();
	}

	/**
	 * Centres on the best known point. When following the device, it zooms to the layer's level,
	 * or to level 22 if the layer has none.
	 */
	private Bounds getDeviceBounds() {
		E6Point position = this.locationSource.getBestPoint();
		Bounds bounds = this.mapView.getView().centerOn(position);
		if (this.followDevice) {
			ZoomLevel best = this.positionLayer.findZoomForMap();
			if (best != null)
				bounds = bounds.withZoom(best);
			else
				bounds = bounds.withZoom(ZoomLevel.ofLevel(22));
		}
		return bounds;
	}

	/**
	 * The pending route is read before reset clears it. Only one map-point leg is replaced, and
	 * the start waypoint takes precedence over the end.
	 */
	private void commitPending() {
		RouteSession route = this.pendingRoute;
		this.reset();
		this.notifier.hideProgress();

		Waypoint currentPoint = null;
		if (this.locationSource.hasProvider() && this.locationSource.isBestAvailable()) {
			currentPoint = Waypoint.ofMapPoint(this.locationSource.getBestPoint());
		}

		if (route.getStartWaypoint() != null && route.getStartWaypoint().isMapPoint()) {
			if (currentPoint == null) {
				this.notifier.showError(StringLookup.lookup(957));
			}
			route.setStartWaypoint(currentPoint);
		} else if (route.getEndWaypoint() != null && route.getEndWaypoint().isMapPoint()) {
			if (currentPoint == null) {
				this.notifier.showError(StringLookup.lookup(957));
			}
			route.setEndWaypoint(currentPoint);
		}

		// Sessions that are not Directions are wrapped, so the casts below hold. A route with both
		// ends set is started; any other route is only shown.
		if (!(route instanceof Directions)) {
			route = new RouteDirections(route);
		}

		if (route.getStartWaypoint() != null && route.getEndWaypoint() != null) {
			this.notifier.startRoute((Directions) route);
		} else {
			this.notifier.showRoute((Directions) route);
		}
	}

	/**
	 * Inspect the route and if we have incomplete waypoints that depends on the current location, it will Pend the result until either we get location data or
	 * after some timeout if no location is available.
	 */
	public void handleRoute(RouteSession route) {
		// Any earlier pending search or route is dropped first.
		this.reset();
		this.pendingRoute = route;
		this.rememberLocation(route.getStartWaypoint());
		this.rememberLocation(route.getEndWaypoint());

		// Waits only when providers exist, none has a best fix yet, and a leg depends on it. With
		// no provider, the route commits at once.
		boolean shouldPend = this.locationSource.hasProvider() && !this.locationSource.isBestAvailable()
			&& hasPendingLeg(route);

		if (shouldPend) {
			this.pendingTime = AppContext.current().clock().now() + rerouteDelayMs;
			this.notifier.postResult(StringLookup.lookup(559), null, ActionStack.EMPTY, 0);
		} else {
			this.commitPending();
		}
	}

	/**
	 * Searches again at the given panorama with the remembered route fields.
	 */
	public void rerouteTo(Panorama old) {
		// An empty remembered label means the panorama's own name and alt name are used.
		boolean preferOriginal = StringUtil.isEmpty(this.routeLabel);
		String label = preferOriginal ? old.getNameFromProto() : this.routeLabel;
		String label2 = preferOriginal ? old.getAltName() : null;
		this.searchRoute(this.routeName, label, label2, this.routeRange, old.getLatLng(), -1, -1);
	}

	/**
	 * Start navigation with the given source, handling location lookup, search submission, and pending state.
	 */
	public void startNavigation(String name, String label, SourceSpec source, int width, int height, boolean isMarkerLevel, boolean isCacheQuery) {
		this.rememberCategory(source);
		this.pendingName = null;
		this.pendingLabel = null;

		RecentSearches.getInstance("categoryMemory").addSearch(name);
		// Width and height both -1 mean follow the device; any other pair snaps the map to that
		// size.
		if (width == -1 && height == -1) {
			this.followDevice = true;
		} else {
			this.mapView.snapTo(width, height);
			this.followDevice = false;
		}
		String query = name;
		Bounds bounds = null;
		// Case 2 falls through to default. When it is still waiting for a fix, it records the
		// pending search, and the submit below is skipped.
		switch (source.getSource()) {
		// For example, name "pizza" with source name "park" gives the query "pizza loc:park".
		case 0:
			query = name + " loc:" + source.getName();
			this.rememberCategory(source);
			break;
		case 1:
			this.notifier.centerOn(source.getLocation());
			break;
		case 2:
			if (this.locationSource.hasProvider() && (!this.locationSource.allProvidersReady() || this.locationSource.isBestAvailable())) {
				if (!this.locationSource.isBestAvailable()) {
					this.pendingName = name;
					this.pendingLabel = label;
					this.pendingTime = AppContext.current().clock().now() + rerouteDelayMs;
					this.notifier.showError(StringLookup.lookup(559));
					break;
				}
				bounds = this.getDeviceBounds();
			}
		default:
			break;
		}
		// pendingName is set only in the waiting branch of case 2, so every other path submits
		// here.
		if (this.pendingName == null) {
			// Include the built Bounds if we go to wherever we are.
			ConfigBuilder search = new ConfigBuilder().setQuery(query).setBounds(bounds).setVerbose(isMarkerLevel).setCached(isCacheQuery);
			if (!StringUtil.isEmpty(label)) {
				search.setTag(StringUtil.labeled(StringLookup.lookup(754), label));
			}
			this.notifier.addChannel(search.build());
		}
	}

	/**
	 * Resolves the target point for the source and searches there, or remembers the route fields until that is possible.
	 */
	public boolean resumeWith(SourceSpec src, String name, String label, String range, int width, int height) {
		// Passing -1 for both keeps the map size, and searchRoute then uses the current view
		// spans.
		if (width != -1 || height != -1) {
			this.mapView.snapTo(width, height);
		}
		E6Point target = null;
		// Case 0 stores the route fields and returns without clearing them. Case 2 with a provider
		// but no fix also stores them and waits. Case 2 without a provider falls through to false.
		switch (src.getSource()) {
		case 0:
			this.routeName = name;
			this.routeLabel = label;
			this.routeRange = range;
			this.notifier.addChannel(new ConfigBuilder().setQuery(src.getName()).setMode(1).build());
			return true;
		case 3:
			target = this.mapView.getCenter();
			break;
		case 1:
			target = src.getLocation();
			break;
		case 2:
			if (this.locationSource.hasProvider()) {
				if (this.locationSource.isBestAvailable()) {
					target = this.locationSource.getBestPoint();
					break;
				}
				this.routeName = name;
				this.routeLabel = label;
				this.routeRange = range;
				this.pendingTime = AppContext.current().clock().now() + rerouteDelayMs;
				return true;
			}
		default:
			return false;
		}
		this.searchRoute(name, label, null, range, target, width, height);
		this.clearRouteState();
		return true;
	}

	/**
	 * True only when both a remembered route name and a wait deadline are present.
	 */
	public boolean hasPendingReroute() {
		return this.routeName != null && this.pendingTime != 0L;
	}

	/**
	 * Continues a pending search or route once a location fix is available or the wait has passed.
	 * 
	 * @return true if the wait has ended.
	 */
	public boolean checkPendingReroute() {
		// A pendingTime of 0 means nothing is waiting.
		if (this.pendingTime == 0L) {
			return false;
		} else {
			long now = AppContext.current().clock().now();
			// Either a fix or a passed deadline ends the wait, so an early fix skips the rest of
			// the delay.
			if (this.locationSource.isBestAvailable() || now > this.pendingTime) {
				if (this.pendingName != null) {
					ConfigBuilder search = new ConfigBuilder();
					search.setQuery(this.pendingName);
					if (!StringUtil.isEmpty(this.pendingLabel)) {
						search.setTag(StringUtil.labeled(StringLookup.lookup(754), this.pendingLabel));
					}
					// Without a fix, the search goes out with no bounds filter.
					if (this.locationSource.isBestAvailable()) {
						search.setBounds(this.getDeviceBounds());
					}
					this.notifier.addChannel(search.build());
					this.reset();
				} else if (this.pendingRoute != null) {
					this.commitPending();
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Leaves the remembered route fields untouched; clearRouteState clears those.
	 */
	public void reset() {
		this.pendingName = null;
		this.pendingLabel = null;
		this.pendingRoute = null;
		this.pendingTime = 0L;
	}

	public void clearRouteState() {
		this.routeLabel = null;
		this.routeName = null;
		this.routeRange = null;
	}
}
