package com.oplus.sdp.screen;

/**
 * Window size classes by width and height in dp, with the usual responsive breakpoints: widths
 * below 600dp are compact, 600 to 839dp medium, 840dp and up expanded; heights of 900dp and up
 * are tall.
 */
public final class ScreenSizeUtils {
    private static final int MEDIUM_WIDTH_DP = 600;
    private static final int EXPANDED_WIDTH_DP = 840;
    private static final int TALL_HEIGHT_DP = 900;

    private ScreenSizeUtils() {
    }

    public static boolean isMediumScreenWidth(int widthDp) {
        return widthDp >= MEDIUM_WIDTH_DP && widthDp < EXPANDED_WIDTH_DP;
    }

    public static boolean isLargeScreenWidth(int widthDp) {
        return widthDp >= EXPANDED_WIDTH_DP;
    }

    public static boolean isTallScreenHeight(int heightDp) {
        return heightDp >= TALL_HEIGHT_DP;
    }

    /** Large when either side reaches the expanded width, e.g. a tablet in either orientation. */
    public static boolean isLargeScreen(int widthDp, int heightDp) {
        return Math.min(widthDp, heightDp) >= MEDIUM_WIDTH_DP
                && Math.max(widthDp, heightDp) >= EXPANDED_WIDTH_DP;
    }
}
