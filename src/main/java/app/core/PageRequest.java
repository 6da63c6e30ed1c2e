package app.core;

import model.StateHolder;

/**
 * What a page list screen is opened with: the state its view is created from
 * (LayoutFactory.createViewWithState), which answers for the page's children and selection.
 */
public interface PageRequest extends StateHolder {
}
