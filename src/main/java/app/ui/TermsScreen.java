/*
 * Terms screen that builds a two-choice dialog with a title, body text and two button labels. The
 * body is a fixed lookup string, or the pending value from the terms manager formatted in three
 * places when it is not empty, and a fixed link line is added after it. The screen reports
 * selected value 1 and request code 120.
 */
package app.ui;

import session.SessionController;
import app.directions.StringLookup;
import model.ContainerItem;
import app.consent.BuzzTermsManager;
import util.StringUtil;

public class TermsScreen extends AbstractChoiceScreen {
    public TermsScreen(WizardController screen) {
        super(screen);
    }

    public TermsScreen(WizardController screen, SessionController session) {
        super(screen, session);
    }

    @Override
    protected ContainerItem buildDialog() {
        String s = StringLookup.lookup(99);
        String s1 = BuzzTermsManager.notifyClear().getPendingValue();
        if (!StringUtil.isEmpty(s1)) {
            s = StringUtil.format(StringLookup.lookup(98), (new String[] {
                s1, s1, s1
            }));
        }
        return buildChoiceScreen(StringLookup.lookup(100), (new StringBuffer()).append(s)
                .append("http://m.example/tospage\n").toString(), StringLookup.lookup(80),
                StringLookup.lookup(88), null);
    }

    @Override
    protected int getSelectedValue() {
        return 1;
    }

    @Override
    protected int getRequestCode() {
        return 120;
    }
}
