package app.consent;

import R.Log2;

/**
 * The log the consent screens write their server texts to: the system log, under the tag
 * "Consent", while Log2 echoes to it.
 */
class BaseOverlay {

    private static final BaseOverlay instance = new BaseOverlay();

    private BaseOverlay() {
    }

    static BaseOverlay getInstance() {
        return instance;
    }

    void log(String text) {
        Log2.logVerbose("Consent", text);
    }
}
