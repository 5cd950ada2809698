/*
 * Attribute id array for a pull-to-refresh view. Each index constant picks its attribute's entry
 * out of the PullToRefresh array.
 */
package unnamed;

public final class PullToRefreshStyleable {
    public static final int[] PullToRefresh = new int[]{2130771968, 2130771969, 2130771970, 2130771971};
    public static final int PullToRefresh_adapterViewBackground = 0;
    public static final int PullToRefresh_headerBackground = 1;
    public static final int PullToRefresh_headerTextColor = 2;
    public static final int PullToRefresh_mode = 3;
}
