/*
 * Defines an empty Throwable subclass, neither an Exception nor an Error, with no members.
 */
package com.oplus.owork.util;

public final class CustomThrowable extends Throwable {
}
