package view;

import model.Component;
import model.LayoutFactory;

public class ScreenLayer extends BaseOverlay {
    public ScreenLayer(BaseListScreen screen) {
        super(screen);
    }

    /**
     * The context must be a SearchLayer, or the cast throws.
     */
    public Component getOverlay() {
        return LayoutFactory.getInstance().createElement(((SearchLayer) context).getPrimaryItem(), context);
    }
}
