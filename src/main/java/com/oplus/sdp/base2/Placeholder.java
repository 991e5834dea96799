/*
 * A public class that declares no members and holds no state.
 */
package com.oplus.sdp.base2;

public class Placeholder {}
