/*
 * Kinds a DialogOption can take; INVALID marks an option that failed validation.
 */
package app.navigation;

public enum OptionType {
    BOOLEAN, CHOICE, INVALID
}
