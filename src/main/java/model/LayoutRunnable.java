package model;

/**
 * The common type of the handlers an item calls back into (change handlers, validators).
 */
public interface LayoutRunnable
{
}
