/*
 * Chooses between two code paths by Android SDK level or by the Oplus SDK version and sub-version.
 * Only the supplier that is picked gets called.
 */
package com.oplus.sdp.util;

import java.util.function.Supplier;

public final class VersionChecker {
    public static final VersionChecker INSTANCE = new VersionChecker();

    private VersionChecker() {}

    public static final boolean isAndroid14OrLater() {
        return BuildInfo.getSdkInt() > 33;
    }

    public static final boolean isOplusVersionAtLeast(int minSdk, int minSubVersion) {
        // A getValbeRenVersion below 26 never qualifies. Otherwise a higher SDK passes outright
        // and an equal one needs sub-version >= minSubVersion, so (30, 2) fails on 30.1 and passes
        // on 31.0.
        if (BuildInfo.getValbeRenVersion() < 26) {
            return false;
        }
        int oplusSdk = BuildInfo.getOplusSdkVersion();
        if (oplusSdk > minSdk) {
            return true;
        }
        int subVersion = BuildInfo.getOplusSdkSubVersion();
        return oplusSdk == minSdk && subVersion >= minSubVersion;
    }

    public static final <R> R selectByOplusVersion(int minSdk, int minSubVersion, Supplier<R> newApi, Supplier<R> oldApi) {
        return isOplusVersionAtLeast(minSdk, minSubVersion) ? newApi.get() : oldApi.get();
    }

    public static final <R> R selectByAndroidVersion(Supplier<R> newApi, Supplier<R> oldApi) {
        return isAndroid14OrLater() ? newApi.get() : oldApi.get();
    }
}
