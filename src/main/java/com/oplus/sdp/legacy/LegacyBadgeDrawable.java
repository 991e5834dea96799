/*
 * Deprecated empty subclass that adds nothing to its superclass.
 */
package com.oplus.sdp.legacy;

@Deprecated
public class LegacyBadgeDrawable extends com.oplus.sdp.m5.a {

}
