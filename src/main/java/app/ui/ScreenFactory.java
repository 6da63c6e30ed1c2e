/*
 * Builds a new screen registry for the given wizard on each call.
 */
package app.ui;

public class ScreenFactory {
    public ScreenRegistry createView(WizardController wizard) {
        return new ScreenRegistry(wizard);
    }
}
