package geometry;

/**
 * The space an overlay drawn along a line takes up on the ground, which other overlays' points are
 * tested against.
 */
public interface Board extends Shape {
}
