/*
 * Result handler that holds a request until the user is signed in. submitAfterSignIn submits at
 * once when the account session is authenticated, and otherwise shows a sign-in message with this
 * handler attached. onStop resubmits the held request with loading shown. onReset drops it and
 * returns the owning form to phase 0.
 */
package app.ui;

import app.directions.AccountSession;
import app.directions.LifecycleListener;
import app.directions.ResultHandler;
import app.directions.StringLookup;
import app.search.RequestConfig;

public class SignInHandler implements ResultHandler {

    public SignInHandler(WizardController host, BaseFormScreen resultscreen) {
        owner = resultscreen;
        this.host = host;
    }

    @Override
    public void onStart() {
        // Redraws the owner's sort toggle, if one exists.
        if (owner.sortToggle != null)
            owner.sortToggle.refresh(false);
    }

    @Override
    public void onStop() {
        // Applies only a request left by submitAfterSignIn. The request stays pending afterwards.
        if (pendingRequest != null) {
            host.startLoading();
            owner.submitRequest(pendingRequest);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onReady() {
        host.showMessageDetailed(StringLookup.lookup(718), StringLookup.lookup(719),
                this, new CallbackAdapter(this));
    }

    public void submitAfterSignIn(RequestConfig request) {
        // The request is kept even when it is submitted at once, so a later onStop submits it
        // again.
        pendingRequest = request;
        if (AccountSession.getInstance().isAuthenticated())
            owner.submitRequest(pendingRequest);
        else
            onReady();
    }

    @Override
    public void bind(LifecycleListener listener) {
    }

    @Override
    public void onReset() {
        // Clears the held request and resets the owner only if one was waiting.
        if (pendingRequest != null) {
            host.startLoading();
            pendingRequest = null;
            owner.setPhase(0);
        }
    }

    @Override
    public boolean isBound() {
        return false;
    }

    private RequestConfig pendingRequest;
    private final BaseFormScreen owner;
    private final WizardController host;
}
