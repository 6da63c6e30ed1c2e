/*
 * Contract for objects that supply a model Component as an overlay.
 */
package view;

import model.Component;

public interface DestinationFormatter {
    public Component getOverlay();
}
