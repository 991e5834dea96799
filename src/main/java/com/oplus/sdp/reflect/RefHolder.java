/*
 * Contract for references: set a fallback, report the declaring class, test emptiness.
 */
package com.oplus.sdp.reflect;

interface RefHolder {
    void setFallback(Object constant);

    Class<?> getDeclaringClass();

    boolean isEmpty();
}
