package app.map;

/**
 * Placement of a label: its margins on the four sides, and the extra reach of its touch area.
 */
public class TextLabelBase {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int hit;

    protected TextLabelBase(int left, int top, int right, int bottom, int hit) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.hit = hit;
    }
}
