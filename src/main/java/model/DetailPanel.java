package model;

/**
 * A details view that follows a selected step; StoreFinderScreen moves it to the current step
 * when the map view changes (steps are ints, as in the screens' selectStep).
 */
public interface DetailPanel {
    void setStep(int step);
}
