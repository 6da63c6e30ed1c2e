/*
 * Consent task for the ratings-terms opt-in, kept as a lazily created single instance. On ready it
 * registers itself with the session under two looked-up strings. Requests are written as a
 * RATINGS_TERMS_STATE proto with field 1 set to 0, and responses are read from the repeated field
 * 5 entries of that same setting type. Stop and reset each log event 85, tagged "s" and "e"
 * respectively.
 */
package app.directions;

import app.consent.AbstractConsentTask;
import app.consent.AbstractTask;
import app.ui.WizardController;
import R.Log2;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;
import session.SessionController;

/**
 * Consent task for the ratings terms opt-in.
 */
public class RatingsTermsState extends AbstractConsentTask {

    private static final String RATINGS_TERMS_ACCEPTED_SETTING = "RATINGS_TERMS_ACCEPTED_SETTING";

    private static RatingsTermsState instance;

    private RatingsTermsState(SessionController context, WizardController nav, ClientCallback mapView) {
        super(context, nav, mapView);
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore them. The method is not synchronized.
     */
    public static RatingsTermsState getInstance(SessionController context, WizardController nav, ClientCallback mapView) {
        if (instance == null) {
            instance = new RatingsTermsState(context, nav, mapView);
        }
        return instance;
    }

    @Override
    public synchronized void onStop() {
        super.onStop();
        Log2.logEvent((short) 85, "l", "s");
    }

    /**
     * @see app.consent.AbstractConsentTask#onReady()
     */
    @Override
    public void onReady() {
        context.register(StringLookup.lookup(684),
                StringLookup.lookup(686), this);
    }

    @Override
    protected AbstractTask createTask(WizardController nav, SessionController context, AbstractConsentTask parent, boolean cardNav) {
        return new RatingsOptInAction(nav, context, this, cardNav);
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        ProtoMessage consentGroupMsg = new ProtoMessage(MessageDescriptors.RATINGS_TERMS_STATE);
        consentGroupMsg.setInt(1, 0);
        // The DataOutput is cast to OutputStream, so the caller must pass an object that is both;
        // anything else throws ClassCastException.
        consentGroupMsg.writeTo((OutputStream) out);
    }

    @Override
    protected boolean parseResponse(ProtoMessage responseMsg) {

        // No field-5 entries counts as accepted. When entries exist, the first one with field 1
        // equal to 0 and field 2 present decides the result. If entries exist but none of them
        // matches, the result is false. For example, a single entry {1:0, 2:true} returns true,
        // and a single entry {1:3} returns false.
        if (responseMsg.count(5) > 0) {
            for (int i = 0; i < responseMsg.count(5); i++) {
                ProtoMessage settingStateMsg = responseMsg.getMessage(5, i);
                if (settingStateMsg.getInt(1) == 0) {
                    if (settingStateMsg.has(2)) {
                        return settingStateMsg.getBool(2);
                    }
                }
            }
            return false;
        }
        // ok by default
        return true;
    }

    /**
     * @see app.consent.AbstractConsentTask#onReset()
     */
    @Override
    public void onReset() {
        super.onReset();
        Log2.logEvent((short) 85, "l", "e");
    }
    
    @Override
    protected String getSettingKey() {
    	// Names the stored setting that records acceptance of these terms.
    	return RATINGS_TERMS_ACCEPTED_SETTING;
    }
}
