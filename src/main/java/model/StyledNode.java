package model;

public class StyledNode extends Item {
    public final Definition content;

    public StyledNode(String title, int layout, Definition content, input.Layer[] layers) {
        // Always passes 5 as Item's first argument, whatever content is given.
        super(5, layout, title, layers);
        this.content = content;
    }
}
