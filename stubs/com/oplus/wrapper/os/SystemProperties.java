// Stand-in for the vendor OS wrapper of system properties: reads Android's system properties.
package com.oplus.wrapper.os;

public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }
}
