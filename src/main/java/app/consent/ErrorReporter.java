/*
 * Turns a confirmation status into a user-visible error: status 0 shows the string StringLookup
 * returns for id 296 through the client callback, and any other status does nothing.
 */
package app.consent;

import app.directions.ClientCallback;
import app.directions.StringLookup;

public class ErrorReporter implements RmiConfirmRequest {
    private final ClientCallback notifier;

    public ErrorReporter(ClientCallback callback) {
        this.notifier = callback;
    }

    @Override
    public void onResult(int status) {
        if (status == 0) {
            notifier.showError(StringLookup.lookup(296));
        }
    }
}
