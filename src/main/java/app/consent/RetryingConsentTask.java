/*
 * AbstractTask whose onResult ignores its string argument, makes sure the wizard is started and
 * then shows a dialog with a DialogCallback bound to this task.
 */
package app.consent;

import app.ui.WizardController;
import session.SessionController;

public class RetryingConsentTask extends AbstractTask
{

    public RetryingConsentTask(WizardController wizardController, SessionController controller, AbstractConsentTask task, boolean flag)
    {
        super(wizardController, controller, task, flag);
    }

    @Override
    protected void onResult(String s)
    {
        wizard.ensureStarted();
        wizard.showDialog(new DialogCallback(this));
    }
}
