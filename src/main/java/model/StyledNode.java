package model;

public class StyledNode extends Item {
    public final Definition style;

    public StyledNode(String title, int layout, Definition style, input.Layer[] layers) {
        // Always passes 5 as Item's first argument, whatever style is given.
        super(5, layout, title, layers);
        this.style = style;
    }
}
