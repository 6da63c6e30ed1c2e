/*
 * Marker interface with no methods; implementers share only this type.
 */
package app.ui;

public interface Callback {}
