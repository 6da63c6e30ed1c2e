package app.beltetor;

/**
 * A weighted arc leading from a road segment.
 */
public abstract class RoadArc {

    /**
     * Cost of following the arc, taken from the tile's cost table.
     */
    private int weight;

    public RoadArc(int weight) {
        this.weight = weight;
    }
}
