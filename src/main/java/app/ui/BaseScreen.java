/*
 * Abstract base for screens that are both controllers and voice listeners, passing null to the
 * controller constructor.
 */
package app.ui;

import voice.VoiceListener;

public abstract class BaseScreen extends AbstractController implements VoiceListener {
    protected BaseScreen() {
        super(null);
    }
}
