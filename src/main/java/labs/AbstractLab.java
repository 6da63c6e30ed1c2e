package labs;

import app.map.MapController;

/**
 * Default Lab implementation. Provides base Lab functionality with default
 * enable/disable behavior.
 */
public abstract class AbstractLab implements Lab {
    /**
     * Holds only the flag. Overrides that add side effects call super so isEnabled stays
     * consistent.
     */
    private boolean enabled;

    public AbstractLab() {
        this.enabled = false;
    }

    @Override
    public void disable(MapController mapController) {
        this.enabled = false;
    }

    @Override
    public void enable(MapController mapController, boolean restore) {
        this.enabled = true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
