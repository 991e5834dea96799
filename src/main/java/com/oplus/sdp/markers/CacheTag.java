/*
 * Empty marker interface with no members, so implementing it only adds a type tag.
 */
package com.oplus.sdp.markers;

public interface CacheTag {
}
