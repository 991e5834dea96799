/*
 * Holds three attribute resource IDs as integer constants for lookup elsewhere.
 */
package com.oplus.sdp.attr2;

/**
 * Resource IDs.
 */
public final class AttrIds {
    public static final int firstAttrId = 0x7f040036;
    public static final int secondAttrId = 0x7f0404f9;
    public static final int thirdAttrId = 0x7f0405fa;
}
