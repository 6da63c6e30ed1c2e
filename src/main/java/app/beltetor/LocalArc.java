package app.beltetor;

/**
 * An arc to a segment in the same tile.
 */
public class LocalArc extends RoadArc {
    /**
     * The segment entered by this arc, which is the pair partner of the decoded index.
     */
    private RoadSegment target;

    public LocalArc(RoadSegment target, int weight) {
        super(weight);
        this.target = target;
    }
}
