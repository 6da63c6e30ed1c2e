package app.experiments;

/**
 * The control experiment; exactly one is required among the application's
 * experiments.
 */
public class VersionControlExperiment extends BaseExperiment {

    private final int id;
    private final String name;

    /**
     * Equality is identity, so only this same instance matches an entry in the enabled table.
     */
    public VersionControlExperiment(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return this.id;
    }
}
