package app.experiments;

/**
 * An experiment known only by its id, created for ids that are not among the
 * application's experiments so that their state can be tracked.
 */
class CustomExperiment extends BaseExperiment {

    private final int id;

    CustomExperiment(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return this.id;
    }

    /**
     * Equality and hash use only the id, so a fresh instance finds the matching entry already in
     * the enabled table.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        final CustomExperiment experiment = (CustomExperiment) obj;
        return this.id == experiment.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }
}
