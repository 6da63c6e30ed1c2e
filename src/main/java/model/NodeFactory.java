/*
 * Declares how EditableItem nodes are made from TextLabels or three ints. A static instance is
 * kept through setInstance and getInstance, which returns null before it is set. createMergedNode
 * is the one concrete method: it builds a new TextLabel and passes it to the implementation's
 * createNodeChecked.
 */
package model;

import java.util.Vector;

import app.map.LayoutBuilder;
import app.map.StyledStringUtil;
import app.map.TextLabel;

public abstract class NodeFactory {
    private static NodeFactory instance;

    public static NodeFactory getInstance() {
        return instance;
    }

    public static void setInstance(NodeFactory factory) {
        instance = factory;
    }

    public abstract EditableItem createNode(int i, int j, int k, ChangeHandler changeHandler);

    public abstract EditableItem createNode(TextLabel textLabel, ChangeHandler changeHandler);

    public abstract EditableItem createNodeChecked(TextLabel textLabel, ChangeHandler changeHandler, boolean enabled);

    // Joins the text of both labels and takes all other attributes from the first one.
    public EditableItem createMergedNode(TextLabel primary, TextLabel secondary, ChangeHandler handler, boolean enabled) {
        LayoutBuilder b = new LayoutBuilder();
        // Each label's text array becomes a Vector, and the secondary's pieces are appended after
        // the primary's.
        Vector merged = StyledStringUtil.fromArray(primary.primaryText);
        StyledStringUtil.appendAll(merged, StyledStringUtil.fromArray(secondary.primaryText));
        b.setItems(merged);
        b.setWidth(primary.width);
        b.setTopIcon(primary.topIcon);
        b.setLeftIcon(primary.leftIcon);
        b.setFontSize(primary.fontSize);
        b.setFontName(primary.fontName);
        b.setColor(primary.color);
        b.setBold(primary.bold);
        // Trailing content and badge are copied only when the primary label has them; the
        // secondary's are not used.
        if (primary.hasTrailing()) {
            b.setTrailing(primary.getTrailing());
            b.setTrailingWidth(primary.getTrailingWidth());
        }
        if (primary.hasBadge()) {
            b.setBadge(primary.getBadge());
        }
        return createNodeChecked(b.build(), handler, enabled);
    }
}
