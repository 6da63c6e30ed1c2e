/*
 * Shows the user's own position on the map, and drives the camera and hint messages that follow
 * location fixes from a set of location providers. onLocationUpdate and startGuidance centre and
 * zoom the map on the best provider point, using the accuracy radius (getBestAge) and the zoom
 * found by findZoomForMap. They track guidance through an active flag, a stage counter and a
 * no-fix deadline that checkDeadline tests. The draw methods paint a position icon or a rotated
 * arrow, plus a radius circle, or a frame around the view when the circle covers every corner. An
 * optional overlay node from NodeFactory takes touches and reports its actions back through
 * onChange.
 */
package app.map;

/**
 * Overlay drawn on top of the map screen.
 */
public class PositionLayer extends AbstractSymbolSource implements model.ChangeHandler, ItemProvider {

    /**
     * Thickness of the frame drawBorder paints, scaled from 3 by the app context.
     */
    public static final int BORDER_WIDTH = R.AppContext.getInstance().scale(3);

    /**
     * Passed to the overlay node's layout on each drawTouchTarget; this class never assigns it.
     */
    private final app.geometry.Point touchPoint = new app.geometry.Point(0, 0);
    /**
     * The last center of drawn location indicator.
     */
    private final app.geometry.Point centerPoint = new app.geometry.Point(0, 0);
    /**
     * Scratch point for the marker: fillCenterPoint fills it with the marker centre, then
     * drawLocationMarker moves it to the top-left corner.
     */
    private final app.geometry.Point bounds = new app.geometry.Point(0, 0);

    /**
     * Touch node created by updateOverlay while the MyLoc lab is enabled and a NodeFactory exists;
     * null otherwise.
     */
    private model.EditableItem overlayHandle;

    // Arrow icons rotated to iconAngle, cached for drawing the position arrow
    private graphics.Image[] arrowIcons;
    /**
     * Angle the cached arrows were rotated to; only a change of more than 5 degrees from it
     * triggers a new rotation.
     */
    private int iconAngle;

    public PositionLayer(server.LocationProviderSet nav,
            MapController screen, map.MapView mapPanel) {
        this.nav = nav;
        this.screen = screen;
        this.mapView = mapPanel;
        // The layer is its own and only renderable item, which getItems returns.
        ViewportConfig[] node = new ViewportConfig[1];
        node[0] = this;
        this.renderables = node;
    }

    /**
     * Returns the currently usable map height.
     */
    private int getMapHeight() {
        UIHelper ui = UIHelper.getInstance();
        return ui.getScreenHeight() - (ui.getTouchSize() + ui.getLineHeight());
    }

    /**
     * Returns whether a GPS fix has been detected before.
     */
    private boolean hasStoredGpsFix() {
        // Read from R.ErrorLog's boolean store under GPS_FIX, which showGpsFixHint writes.
        return R.ErrorLog.getBoolean("GPS_FIX", false);
    }

    private void showGpsFixHint() {
        // Needs a NodeFactory; without one nothing is shown, and neither gpsFixShown nor the
        // stored GPS_FIX flag changes.
        if (model.NodeFactory.getInstance() != null) {
            // Compact layout uses the distance-based hint lines; otherwise a looked-up string is
            // split on newlines. The bubble is pinned at the current location.
            String[] hint = R.AppContext.getInstance().isCompact() ? getNavigationHint() : util.StringUtil.split(app.directions.StringLookup.lookup(432), "\n");
            screen.getMapPanel().showBubble(this.getCurrentLocation(), null, true, hint).setPinned(true);
            gpsFixShown = true;
            R.ErrorLog.putBoolean("GPS_FIX", true);
        }
    }

    /**
     * Returns true if the session started less than 8 seconds ago and more
     * than three hours after the previous session.
     */
    private boolean isFixExpired() {
        final long sessionStart = screen.getSessionStartTime();
        // 2 * 4000 ms is the 8-second window: a session started at t = 100000 still counts at now
        // = 107999 but not at 108000.
        final boolean sessionTimeout = sessionStart + 2 * 4000L > R.AppContext.getInstance().getClock().now();
        // 3 * 3600000 ms is three hours between the previous session time and this session's
        // start.
        final boolean sufficientTimeBetweenSessions = screen.getLastSessionTime() + 3 * 3600000L < sessionStart;
        return sufficientTimeBetweenSessions && sessionTimeout;
    }

    /**
     * Returns the accuracy, rounded down to tens or hundreds.
     */
    private int getDisplayDistance() {
        // A negative value is returned unchanged. Inside the supported region but away from the
        // reference, regionC is added before rounding. Example: 57 becomes 50, 137 becomes 100 and
        // 1234 becomes 1200, while 100 and anything up to 10 stay as they are.
        int distance = nav.getBestAge();
        if (distance >= 0) {
            if (server.ShiftCoefficientCache.isInSupportedRegion(nav.getBestLocation()) && !server.ShiftCoefficientCache.getInstance().isNearReference(nav.getBestLocation())) {
                distance += server.ShiftCoefficientCache.regionC;
            }
            if (distance > 100) {
                distance -= distance % 100;
            } else if (distance > 10) {
                distance -= distance % 10;
            }
        }
        return distance;
    }

    private String getNextStreet() {
        return nav.getBestLabel();
    }

    private boolean isNavigating() {
        // Requires a best location whose radius is above 30 and whose mapView.adjustTile value is
        // above 8. Without it, getHeight, getMargin and getStyleId return -1 and getWidth returns
        // 0.
        return (nav.isBestAvailable()) && (nav.getBestAge() > 30) && (getZoomForDistance() > 8);
    }

    private int getZoomForDistance() {
        // Converts the radius through the map view's adjustTile; isWithinView and isPreciseEnough
        // compare the result with the view's pixel sizes.
        return mapView.adjustTile(nav.getBestAge());
    }

    private void showMessageIf(String text, boolean guard) {
        if (guard) {
            screen.showMessage(text);
        }
    }

    private void drawArrow(graphics.Canvas2 g, int turnIndex, int angle) {
        // The pair of direction icons is rotated again only on first use or when the angle moved
        // by more than 5 degrees, so small heading changes reuse the cached images.
        if (arrowIcons == null || isAngleChanged(angle)) {
            graphics.Image[] icons = UIHelper.getDirectionIcons();
            arrowIcons = new graphics.Image[2];
            arrowIcons[0] = icons[0].rotate(angle);
            arrowIcons[1] = icons[1].rotate(angle);
            iconAngle = angle;
        }
        // turnIndex alternates between the two rotated icons; the image is centred on centerPoint,
        // which drawPosition filled.
        graphics.Image icon = arrowIcons[turnIndex % 2];
        g.drawImage(icon, centerPoint.x - icon.getWidth() / 2,
                centerPoint.y - icon.getHeight() / 2);
    }

    /**
     * Returns the square of the specified value in <code>long</code>.
     *
     */
    private static long square(long value) {
        // Working in long avoids int overflow when squaring pixel offsets: 50000 squared is 2.5e9,
        // which is past Integer.MAX_VALUE.
        return value * value;
    }

    private void drawLocationMarker(MapViewport viewport) {
        if (!app.directions.NavSettings.getInstance().isSupported()) {
            mapView.fillCenterPoint(getCurrentLocation(), bounds);

            // Marker size: getSymbolHeight is twice the value, or 0 without a best location.
            int gw = mapView.adjustTile(getSymbolHeight());
            int outline;
            // The outline value comes from getStyleId when the circle covers the whole view, and
            // from getMargin otherwise; both are -1 when not navigating.
            if (isWithinView()) {
                outline = getStyleId();
            } else {
                outline = getMargin();
            }
            // Example: a centre of (120, 160) with gw 40 becomes (100, 140).
            bounds.x -= gw / 2;
            bounds.y -= gw / 2;
            UIHelper.getInstance().drawCircle(viewport.getDrawable(), bounds,
                    gw, gw, getHeight(), outline);
        }
    }

    private void drawBorder(MapViewport viewport) {
        // Frames the whole view; used when the accuracy circle covers the screen
        if (!app.directions.NavSettings.getInstance().isSupported()) {
            graphics.Canvas2 g = viewport.getDrawable();
            int right = mapView.getMarginX();
            int bottom = mapView.getMarginY();
            // The top and bottom bars run the full width, and the side bars fill only the height
            // between them, bottom - 2 * BORDER_WIDTH, so the corners are not painted twice.
            // Example: bottom 300 with a border of 3 gives side bars 294 high, starting at y 3.
            TextPainter.drawBar(g, getHeight(), 0, 0, BORDER_WIDTH, right, false);
            TextPainter.drawBar(g, getHeight(), 0, bottom - BORDER_WIDTH,
                    BORDER_WIDTH, right, false);
            TextPainter.drawBar(g, getHeight(), 0,
                    BORDER_WIDTH,
                    BORDER_WIDTH,
                    bottom - (BORDER_WIDTH * 2), true);
            TextPainter.drawBar(g, getHeight(), right - BORDER_WIDTH,
                    (BORDER_WIDTH),
                    BORDER_WIDTH,
                    bottom - (BORDER_WIDTH * 2), true);
        }
    }

    private final MapController screen;
    private final server.LocationProviderSet nav;
    private final map.MapView mapView;
    private final ViewportConfig[] renderables;
    /**
     * Set on each location update that has a best location; shouldShowGuidance can fire only while
     * it is still false.
     */
    private boolean initialized = false;
    /**
     * Set by startGuidance when there is a location or a provider, and cleared by stopGuidance;
     * while it is set, updates keep the map centred on the position.
     */
    private boolean active = false;
    /**
     * Hint stage: showStageHint moves 0 to 1 and 2 to 3, and startGuidance sets 2.
     */
    private int stage = 0;

    private int getViewWidth() {
        UIHelper hlp = UIHelper.getInstance();
        // Screen width less the strip height, used as the overlay node's width.
        return (hlp.getScreenWidth() - hlp.getStripHeight());
    }

    @Override
    public ViewportConfig[] getItems() {
        return renderables;
    }

    @Override
    public int getSymbolWidth() {
        // Twice the radius, or 0 without a best location; getSymbolHeight returns the same value.
        return nav.isBestAvailable() ? nav.getBestAge() * 2 : 0;
    }

    public void checkDeadline(long time) {
        // Long.MIN_VALUE means no deadline is pending. startGuidance sets the deadline on the
        // clock's uptime scale, so time must be on that scale too.
        if (deadline != Long.MIN_VALUE && deadline < time) {
            if (!nav.isBestAvailable()) {
                showMessageIf(app.directions.StringLookup.lookup(957), true);
            }
            //resetting deadline, no need to check further
            resetDeadline();
        }
    }

    public void drawIfNavigating(MapViewport viewport) {
        if (isNavigating()) {
            drawLocationMarker(viewport);
        }
    }

    public void drawPosition(MapViewport viewport, int turnIndex, boolean transparent) {
        // Nothing is drawn unless a provider exists and a best location is available.
        if (isActive()) {
            graphics.Canvas2 canvas = viewport.getDrawable();
            mapView.fillCenterPoint(getCurrentLocation(), centerPoint);

            // -1 means no heading, which draws the static icon instead of an arrow. Only a
            // transparent call looks for a heading: 0 under the unreleased lab while active, then
            // the best status of a strong fix, then the orientation provider's heading.
            int angle = -1;
            if (transparent) {
                if (app.labs.UnreleasedLab.INSTANCE.isEnabled() && active) {
                    angle = 0;
                } else if (nav.hasStrongFix()) {
                    angle = nav.getBestStatus();
                } else {
                    app.orientation.OrientationProvider op = app.orientation.OrientationProvider.getInstance();
                    if (op != null && op.isAvailable()) {
                        angle = Math.round(op.getHeading());
                    }
                }
            }

            if (angle == -1) {
                graphics.Image[] icons = UIHelper.getBrowserIconsStarting();
                // turnIndex picks one image of the set by modulo, so any non-negative index cycles
                // through them.
                graphics.Image icon = icons[turnIndex % icons.length];
                int side = icon.getHeight();
                canvas.drawImage(icon, centerPoint.x - side / 2,
                        centerPoint.y - side / 2);
            } else {
                drawArrow(canvas, turnIndex, angle);
            }
        }
    }

    public void refreshGuidance(boolean refreshLink) {
        // When every provider reports ready, handleNoRoute shows its message and guidance is not
        // restarted. Otherwise guidance restarts, focusing on the current area only at zoom level
        // 10 or below, and refreshLink with a location marks the fix hint as shown for
        // stopGuidance.
        if (!handleNoRoute()) {
            if (refreshLink && nav.isBestAvailable()) {
                gpsFixShown = true;
            }
            startGuidance(mapView.getZoom().getLevel() <= 10, true, true);
        }
    }

    public void updateCamera(boolean focusCurrentArea, boolean fitToRoute) {
        // Zoom starts at the current level. Focusing picks 15, or 19 when MapView.inRegionA holds,
        // and fitting lowers it to findZoomForMap's estimate when the chosen level exceeds that.
        // Example: focusing inside that region gives 19, and an estimate of 16 replaces it.
        if (nav.isBestAvailable()) {
            screen.getLayerHost().reset();
            geo.ZoomLevel idealZoom = mapView.getZoom();
            if (focusCurrentArea) {
                idealZoom = geo.ZoomLevel.of(15);
                if (map.MapView.inRegionA(nav.getBestLocation())) {
                    idealZoom = geo.ZoomLevel.of(19);
                }
            }
            if (fitToRoute) {
                final geo.ZoomLevel newEstimate = findZoomForMap();
                if (newEstimate != null && idealZoom.exceeds(newEstimate)) {
                    idealZoom = newEstimate;
                }
            }
            mapView.setZoomLevel(idealZoom);
        }
    }

    public void startGuidance(boolean focusCurrentArea, boolean fitToRoute, boolean showHint) {
        if (nav.isBestAvailable()) {
            active = true;
            screen.followLocation();
            updateCamera(focusCurrentArea, fitToRoute);
            geo.E6Point point = getCurrentLocation();
            screen.centerOn(point, true); //true -> update zoom

            // Stages 0 to 3, the only values stage takes here, always pass this test, so the block
            // runs on each located start and leaves stage at 2.
            if (stage == 0 || stage == 1 || stage == 2 || (stage == 3 && !nav.hasFix()) || nav.hasFix()) {
                // The message uses the rounded radius and, on tablets, the next street label after
                // a space; a negative radius skips the message.
                int distance = getDisplayDistance();
                if (distance >= 0) {
                    String m = app.directions.StringLookup.lookup(429);
                    m = util.StringUtil.format(m, String.valueOf(distance));
                    if (app.directions.NavSettings.getInstance().isTablet()) {
                        String street = getNextStreet();
                        if (!util.StringUtil.isEmpty(street)) {
                            m += " " + street;
                        }
                    }

                    showMessageIf(m, false);
                }
                stage = 2;
            }

            if ((app.directions.NavSettings.getInstance().isMapsFeatureEnabled())
                    && (app.directions.NavSettings.getInstance().isLocationEnabled())
                    && (!screen.isBusy())) {
                view.FriendsLayer ml = screen.getMapPanel().getFriendsLayer();
                if (ml != null) {
                    ml.refresh();
                }
            }

            // A located start cancels any pending no-fix deadline.
            resetDeadline();
        } else {
            // Without a best location but with a provider, guidance still turns active. With no
            // fix yet, a waiting message is shown if showHint is set, and a 15-second deadline
            // starts unless one is already pending.
            if (nav.hasProvider()) {
                active = true;
                if (nav.hasFix()) {
                    screen.followLocation();
                } else {
                    String m = null;
                    if (app.directions.NavSettings.getInstance().isTablet()) {
                        m = getNextStreet();
                        // When the street label equals lookup 435, lookup 957 is put in front of
                        // it; an empty result falls back to lookup 559.
                        if (app.directions.StringLookup.lookup(435).equals(m)) {
                            m = app.directions.StringLookup.lookup(957) + " " + m;
                        }
                    }
                    if (util.StringUtil.isEmpty(m)) {
                        m = app.directions.StringLookup.lookup(559);
                    }
                    showMessageIf(m, showHint);
                    if (deadline == Long.MIN_VALUE) {
                        // Example: uptime 50000 sets the deadline to 65000; a later checkDeadline
                        // past that shows lookup 957 if there is still no best location.
                        deadline = R.AppContext.getInstance().getClock().uptime() + 15000L;
                    }
                }
            } else {
                if (!app.ui.MyLocationScreen.isSettingUnset()) {
                    showMessageIf(app.directions.StringLookup.lookup(558), false);
                }
            }
        }
        // Runs in every branch: whenever the providers have a fix, all of them are refreshed.
        if (nav.hasFix()) {
            nav.refreshAll();
        }
    }

    boolean isAngleChanged(int angle) {
        // The difference is normalised before its absolute value is taken, and only a change above
        // 5 degrees counts.
        return Math.abs(util.MathUtil.normalizeAngle(angle - iconAngle)) > 5;
    }

    /**
     * Set when the position hint was shown, or when a refresh came from the overlay with a
     * location; stopGuidance shows its message once and then clears it.
     */
    private boolean gpsFixShown;
    private long deadline = Long.MIN_VALUE;

    private void resetDeadline() {
        this.deadline = Long.MIN_VALUE;
    }

    public boolean handleTouch(input.GestureEvent2 event) {
        // The node is enabled only while a provider exists; a touch it consumes while there is no
        // provider also calls refreshGuidance.
        if (overlayHandle != null) {
            overlayHandle.setEnabled(nav.hasProvider());
            if (overlayHandle.handleTouch(event)) {
                if (!nav.hasProvider()) {
                    refreshGuidance(false);
                }
                return true;
            }
        }
        return false;
    }

    public boolean handleZeroKey(input.KeyEventData key) {
        boolean consumed = false;
        // Only the '0' key is handled; it re-runs guidance like an overlay action but does not
        // mark the hint as shown.
        if (key.getChar() == '0') {
            consumed = true;
            refreshGuidance(false);
        }
        return consumed;
    }

    @Override
    public boolean onChange(model.ItemAction action) {
        // Only actions from this layer's own overlay node are handled, yet every action is
        // reported as handled.
        if (!(overlayHandle == null || action != overlayHandle)) {
            if (app.labs.MyLocLab.INSTANCE.isEnabled()) {
                R.Log2.log((short) 71, "u", "" + app.labs.MyLocLab.INSTANCE.getId());
            }

            refreshGuidance(true);
        }
        return true;
    }

    @Override
    public int getSymbolHeight() {
        return nav.isBestAvailable() ? nav.getBestAge() * 2 : 0;
    }

    public void drawRoute(MapViewport viewport) {
        // The frame is drawn only when every view corner lies within the radius circle.
        if (isWithinView()) {
            drawBorder(viewport);
        }
    }

    @Override
    public boolean onClear(model.ItemAction action) {
        return false;
    }

    @Override
    public geo.E6Point getAnchor() {
        return getCurrentLocation();
    }

    public void drawTouchTarget(MapViewport viewport) {
        if (overlayHandle != null) {
            overlayHandle.setEnabled(nav.hasProvider());
            // The node is laid out against the viewport at touchPoint each time touch targets are
            // drawn.
            overlayHandle.layout(touchPoint, viewport);
        }
    }

    /**
     * Creates or removes the overlay button depending on the lab state.
     */
    public void updateOverlay() {
        // Disabled: the existing handle is reset and dropped. Enabled: while a NodeFactory exists,
        // a new node is created on each call and replaces any existing one.
        if (!app.labs.MyLocLab.INSTANCE.isEnabled()) {
            if (overlayHandle != null) {
                overlayHandle.reset();
                overlayHandle = null;
            }
        } else if (model.NodeFactory.getInstance() != null) {
            overlayHandle = model.NodeFactory.getInstance().createNode(getViewWidth(),
                    getMapHeight(), 6, this);
        }
    }

    public boolean isWaitingForFix() {
        return nav.hasFixNow() && (nav.hasFix() || !nav.isBestAvailable() && nav.hasProvider());
    }

    /**
     * Returns true if guidance should start on the first location update.
     */
    public boolean shouldShowGuidance() {
        // Fires only before initialized is set, and only when no fix was ever stored or
        // isFixExpired holds.
        return !initialized && screen.isReady() && (!hasStoredGpsFix() || isFixExpired());
    }

    @Override
    public int getWidth() {
        // Derived from the anchor point's hashCode and the radius; 0 when not navigating.
        return isNavigating() ? getAnchor().hashCode() * 29 + nav.getBestAge() : 0;
    }

    public void onLocationUpdate() {
        if (nav.isBestAvailable()) {
            // before holds the location read at the start and is used for recentring even if
            // startGuidance ran in between.
            geo.E6Point before = getCurrentLocation();
            if (shouldShowGuidance()) {
                // Set before guidance starts too: its refresh of the providers sends this fix
                // again, which would start guidance again without end.
                initialized = true;
                startGuidance(true, true, true);
                if (!hasStoredGpsFix()) {
                    showGpsFixHint();
                }
            }
            // Set on every update that has a best location, so guidance from shouldShowGuidance
            // starts at most once.
            initialized = true;
            // While active, the map is recentred only when the position differs from the map
            // centre, and the status is refreshed when the best provider state is above 5.
            if (active && !before.equals(mapView.getCenter())) {
                screen.centerOn(before, true); //true -> update zoom
                if (nav.getBestProviderState() > 5) {
                    screen.refreshStatus();
                }
            }
            // Any update that has a best location cancels the no-fix deadline.
            resetDeadline();
        }
    }

    @Override
    public int getHeight() {
        // A fixed value while navigating and -1 otherwise; drawLocationMarker and drawBorder pass
        // it to their drawing calls.
        return !isNavigating() ? -1 : 1931574222;
    }

    @Override
    public int getMargin() {
        return !isNavigating() ? -1 : 864863983;
    }

    public String[] getNavigationHint() {
        // A negative radius uses lookup 942 without a number; otherwise lookup 941 is formatted
        // with the radius. The result is split into lines on newlines.
        int distance = getDisplayDistance();
        String m = distance >= 0 ? util.StringUtil.format(app.directions.StringLookup.lookup(941), String.valueOf(distance))
                : app.directions.StringLookup.lookup(942);

        return util.StringUtil.split(m, "\n");
    }

    public boolean isActive() {
        return nav.hasProvider() && nav.isBestAvailable();
    }

    public geo.E6Point getCurrentLocation() {
        return nav.getBestPoint();
    }

    public boolean isManualOverride() {
        // Reports the active flag that startGuidance sets and stopGuidance clears.
        return this.active;
    }

    public geo.ZoomLevel findZoomForMap() {
        // Starts at level 22 and lowers one level at a time until the radius in pixels fits within
        // both half the screen height and half the screen width. If no lower level exists, the
        // loop stops and null is returned. Example: on a 480 by 800 screen, the radius must be at
        // most 240 pixels, the smaller half.
        if (nav.isBestAvailable()) {
            geo.ZoomLevel zoom = geo.ZoomLevel.of(22);
            for (int value = zoom.toPixels(nav.getBestAge());
                    value > UIHelper.getInstance().getScreenHeight() / 2
                    || value > UIHelper.getInstance().getScreenWidth() / 2; value = zoom.toPixels(nav.getBestAge())) {
                zoom = zoom.lower();
                if (zoom == null) {
                    break;
                }
            }
            return zoom;
        }
        return null;
    }

    public boolean handleNoRoute() {
        // When every provider reports ready, lookup 428 is shown and refreshGuidance skips
        // guidance.
        if (nav.allProvidersReady()) {
            showMessageIf(app.directions.StringLookup.lookup(428), true);
            return true;
        }
        return false;
    }

    public boolean showStageHint() {
        // Advances at most one stage per call: 0 to 1 while not active and shown outside compact
        // layout, and 2 to 3 once there is a fix, no popup and the screen is shown. Returns true
        // only when the stage moved.
        if (nav.isBestAvailable() && initialized) {
            if (stage == 0 && !active && screen.isShown() && !R.AppContext.getInstance().isCompact()) {
                showMessageIf(app.directions.StringLookup.lookup(427), false);
                stage = 1;
                return true;
            }
            if (stage == 2 && nav.hasFix() && !screen.hasPopup()) {
                if (screen.isShown()) {
                    stage = 3;
                    if (!R.AppContext.getInstance().isCompact()) {
                        showMessageIf(app.directions.StringLookup.lookup(414), false);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public void stopGuidance() {
        active = false;
        if (gpsFixShown && screen.isShown() && !R.AppContext.getInstance().isCompact()) {
            showMessageIf(app.directions.StringLookup.lookup(427), false);
            gpsFixShown = false;
        }
    }

    /**
     * @return true if every corner of the view lies within the accuracy circle
     */
    boolean isWithinView() {
        if (nav.isBestAvailable()) {
            // Tests the four view corners, at 0 or right and 0 or bottom, against the circle of
            // the adjusted radius, comparing squares to avoid square roots. Example: at (100, 100)
            // in a 200 by 200 view with radius 150, each corner is at squared distance 20000,
            // below 22500, so the view is covered.
            app.geometry.Point p = mapView.toOffsetPoint(getCurrentLocation());
            final int right = mapView.getMarginX();
            final int bottom = mapView.getMarginY();
            final long maxDistanceSquare = square(getZoomForDistance());
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    long distSquare = square(i * right - p.x) + square(j * bottom - p.y);
                    if (distSquare > maxDistanceSquare) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public int getStyleId() {
        return isNavigating() ? 546096879 : -1;
    }

    public void hideOverlay() {
        if (overlayHandle != null) {
            overlayHandle.reset();
        }
    }

    public server.LocationProviderSet getProviders() {
        return nav;
    }

    public boolean isPreciseEnough() {
        // Needs the active flag and a location; the doubled value must then be less than half the
        // view width. Example: a view width of 400 allows a value of at most 99.
        boolean trackerUsed = isManualOverride() && getCurrentLocation() != null;
        return trackerUsed && (getZoomForDistance() * 2 < mapView.getMarginX() / 2);
    }
}
