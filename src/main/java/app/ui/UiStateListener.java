package app.ui;

/**
 * Marks the callback a history screen hands the wizard when it opens the filter page
 * (app.consent.ConsentCallbackAdapter). Callers use it as a type only; it adds no members.
 */
public interface UiStateListener {
}
