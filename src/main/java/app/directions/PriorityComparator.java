/*
 * Orders ActivitySummary objects by end time, earliest first, with equal times as 0. Explicit
 * comparisons avoid the overflow a subtraction of longs could cause. Any other object type fails
 * the cast.
 */
package app.directions;

import util.Comparator2;

final class PriorityComparator implements Comparator2 {
    @Override
    public int compare(Object left, Object right) {
        ActivitySummary leftSummary = (ActivitySummary) left;
        ActivitySummary rightSummary = (ActivitySummary) right;
        long leftEnd = leftSummary.getEndTime();
        long rightEnd = rightSummary.getEndTime();
        return leftEnd < rightEnd ? -1 : (leftEnd > rightEnd ? 1 : 0);
    }
}
