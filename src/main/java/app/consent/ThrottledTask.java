/*
 * ActionPacket whose completion finishes normally and starts the owner's core only when it
 * succeeded and owner.parseResponse accepts the payload; parseResponse is skipped on failure.
 */
package app.consent;

import session.SessionController;

class ThrottledTask extends ActionPacket {

    final TermsAcceptanceTask owner;

    ThrottledTask(TermsAcceptanceTask owner, ResponseListener listener, SessionController controller, boolean immediate) {
        super(listener, controller, immediate);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if (succeeded && owner.parseResponse(payload)) {
            super.onFinish();
            owner.onStartCore();
        }

        // Reset on every path, including failure.
        owner.syncStarted = false;
    }
}
