/*
 * Base for the per-layer formatters: holds the list screen it serves and the shared UIHelper
 * instance.
 */
package view;

import app.map.UIHelper;

public abstract class BaseOverlay implements DestinationFormatter {


    protected final BaseListScreen context;
    protected final UIHelper uiHelper;

    public BaseOverlay(final BaseListScreen context) {
        this.context = context;
        this.uiHelper = UIHelper.getInstance();
    }
}
