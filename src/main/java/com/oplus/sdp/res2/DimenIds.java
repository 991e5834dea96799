/*
 * Holds a single dimension resource ID as an integer constant.
 */
package com.oplus.sdp.res2;

/**
 * Resource IDs.
 */
public final class DimenIds {
    public static final int resourceId = 0x7f050000;
}
