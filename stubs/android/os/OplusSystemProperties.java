// Stand-in for the vendor OS system-properties class: reads Android's system properties.
package android.os;

public final class OplusSystemProperties {
    private OplusSystemProperties() {
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
