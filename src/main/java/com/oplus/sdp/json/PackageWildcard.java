/*
 * Turns a dotted name into a prefix wildcard: com.a.B gives com.a*, a name without dots gives *,
 * and null or empty gives the text null.
 */
package com.oplus.sdp.json;

public class PackageWildcard {
    public static String toPackageWildcard(String currentName) {
        if (currentName == null || currentName.isEmpty()) {
            return "null";
        }
        int lastDotIndex = currentName.lastIndexOf(".");
        return lastDotIndex > -1 ? currentName.substring(0, lastDotIndex) + "*" : "*";
    }
}
