/*
 * Empty marker interface in the map package; it declares no methods.
 */
package app.map;

interface OverlayMarker {
}
