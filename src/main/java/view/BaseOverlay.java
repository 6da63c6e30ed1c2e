package view;

import app.map.UIHelper;

/**
 * Base for the formatters LayerFactory builds. It keeps the owning layer and the UIHelper
 * instance.
 */
public abstract class BaseOverlay implements DestinationFormatter {


    protected final BaseListScreen context;
    protected final UIHelper settings;

    public BaseOverlay(final BaseListScreen context) {
        this.context = context;
        this.settings = UIHelper.getInstance();
    }
}
