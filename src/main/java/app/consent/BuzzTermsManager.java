/*
 * Runs one consent task as a process-wide singleton that keeps an accepted value and a pending
 * value under its own lock. getInstance creates the single instance on its first call, and
 * notifyClear returns that instance, or null before it exists. A server response goes through
 * handleResponse, which first copies field 6 into the pending value and then passes the message to
 * the parent's handling. parseResponse reads the accepted flag from nested message 4. onStart
 * clears both values before the parent starts, and requestSync reports the setting flag only once
 * an instance exists.
 */
package app.consent;

import app.directions.AccountSession;
import app.directions.ClientCallback;
import app.directions.StringLookup;
import app.ui.WizardController;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.RequestQueue;
import session.SessionController;
import util.StringUtil;

public class BuzzTermsManager extends AbstractConsentTask {
    private String acceptedValue;
    private String pendingValue;
    private static BuzzTermsManager instance;

    protected BuzzTermsManager(SessionController session, WizardController wizard, ClientCallback callback) {
        super(session, wizard, callback);
    }

    /**
     * Later calls return the first instance even when they pass a different session, wizard or
     * callback.
     */
    public static synchronized BuzzTermsManager getInstance(SessionController session, WizardController wizard, ClientCallback callback) {
        if (instance == null) {
            instance = new BuzzTermsManager(session, wizard, callback);
        }
        return instance;
    }

    final synchronized void setAcceptedValue(String value) {
        acceptedValue = value;
    }

    static void processRetry(ProtoMessage message) {
        String value = ProtoCodec.getString(message, 6);
        if (!StringUtil.isBlank(value)) {
            // Relies on the singleton already existing; a blank or absent field 6 leaves the
            // pending value unchanged.
            notifyClear().setPendingValue(value);
        }
    }

    private synchronized void setPendingValue(String value) {
        pendingValue = value;
    }

    public static BuzzTermsManager notifyClear() {
        return instance;
    }

    public static boolean requestSync() {
        return instance != null && instance.isFlagEnabled("BUZZ_TERMS_ACCEPTED_SETTING");
    }

    @Override
    public synchronized void onStart() {
        acceptedValue = null;
        pendingValue = null;
        super.onStart();
    }

    @Override
    public void onReady() {
        context.showConfirmation(StringLookup.lookup(106), StringLookup.lookup(107), this);
    }

    @Override
    protected AbstractTask createTask(WizardController wizard, SessionController session, AbstractConsentTask parent, boolean flag) {
        return new RetryingConsentTask(wizard, session, parent, flag);
    }

    @Override
    protected boolean parseResponse(ProtoMessage message) {
        boolean result;
        // A missing message 4, or a missing or false inner field 1, both count as not accepted.
        if (!message.has(4)) {
            result = false;
        } else {
            ProtoMessage inner = message.getMessage(4);
            result = inner.has(1) && inner.getBool(1);
        }
        return result;
    }

    @Override
    protected boolean handleResponse(ProtoMessage message) {
        processRetry(message);
        return super.handleResponse(message);
    }

    @Override
    protected String getSettingKey() {
        return "BUZZ_TERMS_ACCEPTED_SETTING";
    }

    public synchronized String getAcceptedValue() {
        return acceptedValue;
    }

    public synchronized String getPendingValue() {
        return pendingValue;
    }

    public void retryIfNeeded() {
        if (!AccountSession.anyLoggedIn() && !isBound()) {
            RequestQueue.getInstance().enqueue(new RetryPacket(this, null, sink, false));
        }
    }
}
