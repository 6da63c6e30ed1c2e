/*
 * Declares one yes-or-no test on a ModeValue.
 */
package app.directions;

public interface Predicate {
    boolean test(ModeValue value);
}
