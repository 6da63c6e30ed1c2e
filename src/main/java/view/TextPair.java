package view;

import util.StringUtil;

/**
 * A tuple of two strings: primary display text and secondary (detail) text.
 * Returned from cell-info queries to provide both title and subtitle content
 * for a single row.
 */
public class TextPair {

    /** The primary display string. */
    public String primary;

    /** The secondary display string. */
    public String secondary;

    /**
     * Absent means StringUtil.isEmpty holds, so an empty string is treated like null.
     */
    public boolean hasPrimary() {
        return !StringUtil.isEmpty(primary);
    }

    /**
     * Same rule as hasPrimary, applied to the secondary text.
     */
    public boolean hasSecondary() {
        return !StringUtil.isEmpty(secondary);
    }
}
