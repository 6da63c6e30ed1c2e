/*
 * Listener that handles a reload by logging out the shared account session.
 */
package app.ui;

import app.directions.AccountSession;
import net.Listener;

class ReloadCallback implements Listener {

    ReloadCallback(WizardController screen) {
        this.screen = screen;
    }

    @Override
    public void onReload() {
        AccountSession.getInstance().logout();
    }

    final WizardController screen;
}
