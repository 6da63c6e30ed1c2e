package app.map;

/**
 * The five numbers of a label that LayoutBuilder gives as tag, priority, style, spacing and inset:
 * left holds the action code, top the index the action concerns (see TextLabel.getAction) and hit
 * the long-press action code (see TextLabel.getAltType).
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
