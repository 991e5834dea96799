/*
 * Marker interface with no members that bounds the listener's state type.
 */
package com.oplus.uclouddata.utils.state;

public interface State {
}
