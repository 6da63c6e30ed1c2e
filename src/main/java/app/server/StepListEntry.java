package app.server;

import geo.E6Point;

/**
 * One step of a route as the step list shows it: the step's point and name, its primary text, the
 * key hints (empty on a touch UI), and the route's points just before and after the step (null at
 * either end of the route).
 */
public class StepListEntry {
    public final E6Point point;
    public final String name;
    public final String text;
    public final String hints;
    public final E6Point previous;
    public final E6Point next;

    public StepListEntry(E6Point point, String name, String text, String hints, E6Point previous,
            E6Point next) {
        this.point = point;
        this.name = name;
        this.text = text;
        this.hints = hints;
        this.previous = previous;
        this.next = next;
    }
}
