/*
 * Chooses the default Kotlin Random by Android API level. Level 34 or newer, or an unknown level,
 * gets PlatformRandom; older levels get the superclass default. The level is read once, by
 * reflection, from Build.VERSION.SDK_INT, and any Throwable is swallowed, so the class still
 * initializes where that class is absent.
 */
package com.oplus.sdp.random;

import com.oplus.sdp.platform.PlatformSupport;
import com.oplus.sdp.platformrandom.PlatformRandom;

import kotlin.random.Random;

public class SdkAwareRandom extends PlatformSupport {

    private final boolean isSdkAtLeast(int ver) {
        Integer current = SdkVersion.sdkInt;
        // A null level means unknown, and unknown counts as new enough.
        return current == null || current >= ver;
    }

    @Override
    public Random defaultRandom() {
        return isSdkAtLeast(34) ? new PlatformRandom() : super.defaultRandom();
    }

    private static final class SdkVersion {

        public static final SdkVersion instance = new SdkVersion();

        public static final Integer sdkInt;

        static {
            Integer v = null;
            try {
                Class cls = Class.forName("android.os.Build$VERSION");
                Object obj = cls.getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    v = (Integer) obj;
                }
            } catch (Throwable th) {
            }
            // Missing, non-Integer or non-positive values all become null.
            sdkInt = (v != null && v > 0) ? v : null;
        }
    }
}
