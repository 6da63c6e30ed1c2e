/*
 * Immutable pair of ints that round-trips through a route option ProtoMessage, field 1 holding the
 * first value and field 2 the second, with value equality.
 */
package app.navigation;

import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class RouteOption {
    private final int first;
    private final int second;

    public RouteOption(int option, int index) {
        first = option;
        second = index;
    }

    public static RouteOption fromBundle(ProtoMessage bundle) {
        // Returns null when field 2 is absent, whatever field 1 holds.
        return !bundle.has(2) ? null : new RouteOption(bundle.getInt(1), bundle.getInt(2));
    }

    public ProtoMessage toBundle() {
        ProtoMessage bundle = new ProtoMessage(MessageDescriptors.routeOption);
        bundle.setInt(1, first);
        bundle.setInt(2, second);
        return bundle;
    }

    /**
     * Returns a new option with the same first value; this one is left unchanged.
     */
    public RouteOption withSecond(int second) {
        return new RouteOption(first, second);
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj == this) {
            result = true;
        } else if (obj instanceof RouteOption) {
            RouteOption other = (RouteOption) obj;

            result = other.first == first && other.second == second;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; first 2 and second 3 hash to 77.
        return first * 37 + second;
    }

    @Override
    public String toString() {
        return "Option " + first + ": " + second;
    }
}
