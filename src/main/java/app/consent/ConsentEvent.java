/*
 * Empty marker interface in this package; it declares no methods.
 */
package app.consent;

public abstract interface ConsentEvent
{
}
