/*
 * Contract for an experiment that can be toggled and is identified by an int id.
 */
package app.experiments;

public interface Experiment {

    int getId();

    void enable();

    void disable();

    boolean isEnabled();
}
