package com.oplus.sdp.brand;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

/**
 * Methods for utilizing different resources for each brand.
 * For example, the bell for the "notification_icon".
 * If we need a different resource for Oneplus, it will look for "notification_icon_oneplus" if the brand string is "oneplus".
 * If it cannot find the resource, the default resource will be returned.
 *
 * Example:
 * <pre>
 *     val resId = BrandResources.getBrandResourceId(context, R.drawable.notification_icon)
 * </pre>
 */
public final class BrandResources {

    private static final String TAG = "BrandResources";

    public static final BrandResources instance = new BrandResources();

    private static final String SUFFIX_NO_BRAND = "";

    private static final String SUFFIX_ONEPLUS = "_oneplus";

    private static final String SUFFIX_REALME = "_realme";

    private BrandResources() {
    }

    /**
     * Example: brand "OnePlus" with "notification_icon" gives "notification_icon_oneplus". Unknown
     * brands and "oppo" get no suffix.
     */
    public static final String suffixResName(String brand, String resName) {
        Intrinsics.checkNotNullParameter(brand, "brand");
        Intrinsics.checkNotNullParameter(resName, "resName");

        String suffix = SUFFIX_NO_BRAND;
        // Locale.ROOT keeps the lowercasing independent of the device locale, so the brand keys
        // always match.
        String bb = brand.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(bb, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        int hashCode = bb.hashCode();
        // The hash values only narrow the choice; each branch still checks equals, so a hash
        // collision cannot pick the wrong suffix.
        if (hashCode != -1320380160) {
            if (hashCode != -934971466) {
                if (hashCode == 3418016) {
                    // "oppo" keeps the resource without a suffix.
                    bb.equals("oppo");
                }
            } else if (bb.equals("realme")) {
                suffix = SUFFIX_REALME;
            }
        } else if (bb.equals("oneplus")) {
            suffix = SUFFIX_ONEPLUS;
        }

        return resName + suffix;
    }

    public static final int getBrandResourceId(Context context, int resId) {
        Intrinsics.checkNotNullParameter(context, "context");

        Resources resources = context.getResources();

        String entryName = resources.getResourceEntryName(resId);
        String typeName = resources.getResourceTypeName(resId);

        Log.d(TAG,"getBrandResource name:" + entryName + " type:" + typeName);

        // Only the entry name gets the suffix; the resource type is kept, so a drawable resolves
        // to a drawable.
        final String newName = suffixResName(BuildBrand.getBrand(), entryName);
        final String newType = typeName;
        int newId = getResourceId(context, newType, newName);
        Log.d(TAG,"getBrandResource newName:" + newName + " newId:" + newId);

        // getIdentifier returns 0 when no resource has the suffixed name, so the caller's resId is
        // used.
        if (newId <= 0) {
            newId = resId;
        }
        return newId;
    }

    public static final int getResourceId(Context context, String type, String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(name, "name");
        // Resolves the name in this app's own package, not in any library package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
