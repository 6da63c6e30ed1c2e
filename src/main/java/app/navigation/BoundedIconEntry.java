package app.navigation;

/**
 * An IconEntry that additionally only matches when the third matched value
 * lies between 0 and max.
 */
class BoundedIconEntry extends IconEntry {

    private final int max;

    public BoundedIconEntry(int maneuverId, int max, int drawableId) {
        this(maneuverId, max, drawableId, false);
    }

    public BoundedIconEntry(int maneuverId, int max, int drawableId, boolean mirrored) {
        super(12, maneuverId, drawableId, mirrored);
        this.max = max;
    }

    @Override
    public boolean matches(int turnSide, int maneuverId, int laneCount) {
        // The lane count is checked first, e.g. max 3 accepts 0..3; negative counts never reach
        // the base match.
        return laneCount >= 0 && laneCount <= max && super.matches(turnSide, maneuverId, laneCount);
    }
}
