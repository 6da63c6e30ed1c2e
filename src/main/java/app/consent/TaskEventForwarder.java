/*
 * ResponseListener that ignores every argument and sets LocationReporterPrivacy state. A session
 * result sets it limited, a login result sets it opted out and a status result sets it opted in,
 * even when success is false.
 */
package app.consent;

import geo.E6Point;
import proto.ProtoMessage;

class TaskEventForwarder implements ResponseListener {

    final TermsAcceptanceTask owner;

    TaskEventForwarder(TermsAcceptanceTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSessionResult(E6Point location, Long time, ProtoMessage proto, boolean flag, RmiConfirmRequest result) {
        LocationReporterPrivacy.setLimited();
    }

    @Override
    public void onLoginResult(boolean success, RmiConfirmRequest result) {
        LocationReporterPrivacy.setOptedOut();
    }

    @Override
    public void onStatusResult(boolean success, RmiConfirmRequest result) {
        LocationReporterPrivacy.setOptedIn();
    }
}
