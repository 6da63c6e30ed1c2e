/*
 * Holds the enabled flag for experiments, starting disabled and leaving getId to subclasses.
 */
package app.experiments;

public abstract class BaseExperiment implements Experiment {

    private boolean enabled;

    public BaseExperiment() {
        this.enabled = false;
    }

    @Override
    public void enable() {
        this.enabled = true;
    }

    @Override
    public void disable() {
        this.enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
