package model;

/**
 * What a handler is told about when an item is acted on: the item, button or request itself.
 * Handlers tell the kinds apart by type (a request carries its code, value and payload).
 */
public interface ItemAction
{
}
