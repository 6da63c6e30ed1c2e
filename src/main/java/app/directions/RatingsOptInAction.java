/*
 * Once consent is given, resets the wizard and opens the ratings opt-in page under the maps URL,
 * passing the consent nonce.
 */
package app.directions;

import app.consent.AbstractConsentTask;
import app.consent.AbstractTask;
import session.SessionController;
import app.ui.WizardController;

public class RatingsOptInAction extends AbstractTask {
    public RatingsOptInAction(WizardController wizardController, SessionController sessionController, AbstractConsentTask cancelTask, boolean forceConsent) {
        super(wizardController, sessionController, cancelTask, forceConsent);
    }

    @Override
    protected void onResult(String consentNonce) {
        // The reset runs first, so the page opens on a cleared wizard.
        wizard.reset();
        String url = NavSettings.getInstance().getMapsUrl() + "/ratings-optin";
        wizard.openPage(StringLookup.lookup(678), url, consentNonce, new DefaultHandler(this));
    }
}
