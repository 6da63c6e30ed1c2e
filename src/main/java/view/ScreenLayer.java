package view;

import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import model.Component;
import model.EditableItem;
import model.LayoutFactory;
import model.NodeFactory;

public class ScreenLayer extends BaseOverlay implements ViewProvider {
    public ScreenLayer(BaseListScreen screen) {
        super(screen);
    }

    /**
     * The context must be a SearchLayer, or the cast throws.
     */
    public Component getOverlay() {
        return LayoutFactory.getInstance().createElement(((SearchLayer) context).getPrimaryItem(), context);
    }

    /**
     * The popup over the selected item (LayerFactory gives kind 1 a ScreenLayer as its header): one
     * title line with the layer's label, its taps going to the layer; none without a selection.
     */
    public EditableItem getView() {
        if (context.getCurrentItem() == null) {
            return null;
        }
        return NodeFactory.getInstance().createNode(new LayoutBuilder()
            .setPrimaryText(StyledString.of(context.getLabel(), Tag.TITLE)).build(), context);
    }
}
