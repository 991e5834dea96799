/*
 * Deprecated empty subclass that adds nothing to its superclass.
 */
package com.oplus.sdp.legacy;

@Deprecated
public class LegacyBadgeUtils extends com.oplus.sdp.l5.b {

}
