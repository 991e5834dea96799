/*
 * Holds a single public integer constant named layoutId.
 */
package com.oplus.sdp.values;

public final class LayoutIds
{
	public static final int layoutId = 2130969562;
}
