/*
 * Declares an empty public class with no fields or methods.
 */
package com.oplus.sdp.base;

public class ReporterBase {

}
