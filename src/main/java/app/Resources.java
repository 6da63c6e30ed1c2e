package app;

/**
 * The resources a value view is built with (LayoutFactory.createValueView). No caller hands one in
 * or reads from one yet, so it declares nothing.
 */
public interface Resources {
}
