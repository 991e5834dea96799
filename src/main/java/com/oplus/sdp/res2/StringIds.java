/*
 * Holds four string resource IDs as integer constants, named only by their order.
 */
package com.oplus.sdp.res2;

/**
 * Resource IDs.
 */
public final class StringIds {
    public static final int firstStringId = 0x7f1302e9;
    public static final int secondStringId = 0x7f13035b;
    public static final int thirdStringId = 0x7f130367;
    public static final int fourthStringId = 0x7f130368;
}
