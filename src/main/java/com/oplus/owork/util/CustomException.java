/*
 * Defines an empty checked exception type that adds no fields or behavior.
 */
package com.oplus.owork.util;

public final class CustomException extends Exception {
}
