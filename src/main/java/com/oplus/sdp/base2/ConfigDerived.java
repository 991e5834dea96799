/*
 * An empty subclass that inherits the false value ConfigBase passes upward.
 */
package com.oplus.sdp.base2;

public class ConfigDerived extends ConfigBase {}
