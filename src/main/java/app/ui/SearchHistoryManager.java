/*
 * Runnable that makes the wrapped wizard controller ensure it has started.
 */
package app.ui;

class SearchHistoryManager implements Runnable {

    SearchHistoryManager(WizardController screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.ensureStarted();
    }

    final WizardController screen;
}
