package com.oplus.sdp.brand;

import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

/**
 * getting the brand of the device.
 *
 * Example:
 * <pre>
 *     val brand = BuildBrand.brand
 * </pre>
 */
public final class BuildBrand {

    public static final BuildBrand instance = new BuildBrand();

    private BuildBrand() {
    }

    public static final String getBrand() {
        // Returned exactly as the platform reports it; BrandResources does the case normalisation.
        String BRAND = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(BRAND, "BRAND");
        return BRAND;
    }
}
