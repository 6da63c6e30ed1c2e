package app.consent;

import app.directions.AccountSession;
import app.directions.AppHolder;
import app.directions.DirectionsRequest;
import app.directions.LifecycleListener;
import app.directions.StringLookup;
import app.ui.ActionStack;
import app.ui.WizardController;
import server.LocationProviderSet;
import server.ReportPacket;
import net.Event;
import net.Request;
import net.RequestQueue;

/**
 * Holds one pending request and completes it when onStop arrives, or at once if the Buzz terms
 * are already accepted.
 */
public class ForegroundTracker implements LifecycleListener {

    private WizardController tracker;
    private Event pending;

    public ForegroundTracker(WizardController tracker) {
        this.tracker = tracker;
        // Registers with the Buzz terms task while it is being constructed, so lifecycle callbacks
        // can arrive straight away.
        BuzzTermsManager.notifyClear().bind(this);
    }

    /**
     * pending is not cleared here, so a repeated call removes and submits again until onStart or
     * onReset clears it.
     */
    private void finishPending() {
        if (pending != null) {
            RequestQueue.getInstance().remove(pending);
            tracker.submitAction(StringLookup.lookup(395), null, ActionStack.EMPTY, 0);
            if (pending instanceof DirectionsRequest) {
                String label = ((DirectionsRequest) pending).getLabel();
                if (label != null) {
                    ReportPacket.sendStatusWithName(LocationProviderSet.getInstance(), AppHolder.getInstance(), label);
                }
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Start and reset drop the pending request without completing it.
     */
    @Override
    public void onStart() {
        pending = null;
    }

    @Override
    public void onStop() {
        finishPending();
    }

    @Override
    public void onReset() {
        pending = null;
    }

    /**
     * pending is stored even when someone is logged in, and then nothing more happens until
     * onStop.
     */
    public void start(Request request) {
        this.pending = request;
        if (!AccountSession.anyLoggedIn()) {
            // Terms already accepted: complete now. Otherwise, an authenticated session opens the
            // looked-up URL and sends the consent request, and anything else shows the terms.
            if (!BuzzTermsManager.requestSync()) {
                if (AccountSession.getInstance().isAuthenticated()) {
                    tracker.openUrl(StringLookup.lookup(107));
                    BuzzTermsManager.notifyClear().onStop();
                } else {
                    BuzzTermsManager.notifyClear().onReady();
                }
            } else {
                finishPending();
            }
        }
    }
}
