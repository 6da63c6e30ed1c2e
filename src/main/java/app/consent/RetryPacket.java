/*
 * ActionPacket variant that, after the normal dispatch, always passes the payload to
 * BuzzTermsManager.processRetry, whether or not the read succeeded.
 */
package app.consent;

import session.SessionController;

class RetryPacket extends ActionPacket {

    final BuzzTermsManager owner;

    RetryPacket(BuzzTermsManager manager, ResponseListener listener,
            SessionController callback, boolean retryable) {
        super(listener, callback, retryable);
        this.owner = manager;
    }

    @Override
    public void onResponse() {
        super.onResponse();
        // Runs after super.onResponse(), so the listener dispatch for a success happens before the
        // retry processing.
        BuzzTermsManager.processRetry(payload);
    }
}
