package app.directions;

public class AppConstants {
    public static final int[] keysA;
    public static final int[] keysB;
    public static final String copyright;
    public static final String COPYRIGHT_NOTICE;

    static {
        copyright = "©2010";
        COPYRIGHT_NOTICE = AppConstants.copyright + " Example Corp.";

        keysA = new int[] { -1994562716, -126894789, 1509091639, -1567162540, 910319373 };
        keysB = new int[] { -14006936, -4860423, 12973567, -1571 };
    }
}
