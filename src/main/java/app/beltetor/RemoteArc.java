package app.beltetor;

/**
 * An arc to a segment identified by a global id, outside this tile's segment list.
 */
public class RemoteArc extends RoadArc {
    /**
     * Decoded from a flagged index, and never 0 when built by RoadGraphTile.
     */
    private int globalId;

    public RemoteArc(int globalId, int weight) {
        super(weight);
        this.globalId = globalId;
    }
}
