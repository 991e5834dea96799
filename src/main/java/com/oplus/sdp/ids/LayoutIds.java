/*
 * Layout identifiers; changing a value needs callers recompiled, since constants are inlined.
 */
package com.oplus.sdp.ids;

public final class LayoutIds {
    public static final int mainLayout = 2130903056;
    public static final int itemLayout = 2130903057;
}
