package app.consent;

import app.ui.WizardController;
import session.SessionController;

/**
 * Task TermsAcceptanceTask hands the session after the consent reply: when the terms are not yet
 * accepted, it starts the wizard and asks the user to opt in; ReportCallbackAdapter sends the
 * choice.
 */
public class OptInTask extends AbstractTask {

    public OptInTask(WizardController wizardController, SessionController session, AbstractConsentTask task, boolean flag) {
        super(wizardController, session, task, flag);
    }

    @Override
    protected void onResult(String accountKey) {
        wizard.ensureStarted();
        wizard.showDialog(new ReportCallbackAdapter(this));
    }
}
