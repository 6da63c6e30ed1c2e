package app.consent;

import R.Log2;

/**
 * The log the consent screens write their server texts to: the system log, under the tag
 * "Consent", while Log2 echoes to it.
 */
class ConsentLog {

    private static final ConsentLog instance = new ConsentLog();

    private ConsentLog() {
    }

    static ConsentLog getInstance() {
        return instance;
    }

    void log(String text) {
        Log2.logVerbose("Consent", text);
    }
}
