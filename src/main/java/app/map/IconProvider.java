/*
 * Supplies the image that stands for a given appearance status.
 */
package app.map;

public interface IconProvider {

    graphics.Image getIcon(Appearance status);
}
