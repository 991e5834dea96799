/*
 * Defines an empty unchecked exception type that adds no fields or behavior.
 */
package com.oplus.owork.util;

public final class CustomRuntimeException extends RuntimeException {
}
