package view;

import app.consent.LocationSharingManager;
import app.consent.PollScheduler;
import app.consent.PollingTask;
import app.consent.TermsAcceptanceTask;
import app.consent.TrackCache;
import app.map.MapController;
import app.map.PositionLayer;
import app.map.TrackController;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import app.ui.WizardController;
import layers.LayerInfoListener;
import map.MapView;
import server.LocationProviderSet;
import session.SessionController;
import xml.Element;

/**
 * Passes every dependency through to LayerManager in the same order.
 */
public class PlaceScreenFactory
{
    /**
     * Both PhotoCache arguments are positional, so swapping them compiles but wires them the wrong
     * way round. Keep this order identical to the LayerManager constructor's.
     */
    public LayerManager create(final MapController mapController, final MapView mapView, final TrackController trackController, final LocationProviderSet locationProviders, final LocationSharingManager locationSharingManager, final PollScheduler pollScheduler, final TrackCache trackCache, final PollingTask pollingTask, final SessionController sessionController, final PositionLayer positionLayer, final PhotoCache photoCache, final PhotoCache photoCache2, final PhotoLoader photoLoader, final WizardController wizardController, final LayerInfoListener infoListener, final TermsAcceptanceTask termsAcceptanceTask, final Element element) {
        return new LayerManager(mapController, mapView, trackController, locationProviders, locationSharingManager, pollScheduler, trackCache, pollingTask, sessionController, positionLayer, photoCache, photoCache2, photoLoader, wizardController, infoListener, termsAcceptanceTask, element);
    }
}
