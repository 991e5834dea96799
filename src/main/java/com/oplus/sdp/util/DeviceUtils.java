/*
 * Answers device and package questions for the app: the current user id, whether a package is
 * enabled or frozen, whether it is installed, and which brand the device is. The user id and the
 * frozen check each choose between two implementations through VersionChecker, and the
 * package-manager freeze check itself asks getCurrentUserId for the user. Failures in the package
 * lookups are logged through Logger2 and turned into a fixed boolean instead of being thrown.
 */
package com.oplus.sdp.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.OplusPackageManager;
import android.content.pm.PackageManager;

import com.oplus.owork.OWorkApplication;
import com.oplus.owork.compat.FeatureCompat;
import com.oplus.sdp.brand.BuildBrand;
import com.oplus.sdp.freeze.FreezeHelper;
import com.oplus.sdp.freeze.FreezeState;
import com.oplus.sdp.sysprop.SysProps;
import com.oplus.wrapper.os.UserHandle;

public final class DeviceUtils {
    public static final DeviceUtils INSTANCE = new DeviceUtils();

    private DeviceUtils() {}

    public static final int getCurrentUserId() {
        // VersionChecker hands back a boxed value, so it is cast to Number and unboxed; which
        // supplier runs is decided inside VersionChecker from the arguments 27 and 11.
        return ((Number) VersionChecker.selectByOplusVersion(27, 11, () -> getMyUserId(), () -> getCompatUserId())).intValue();
    }

    private static final Integer getMyUserId() {
        return Integer.valueOf(UserHandle.myUserId());
    }

    private static final Integer getCompatUserId() {
        try {
            return SysProps.getUserId();
        } catch (Throwable e) {
            // rethrow lets any throwable from SysProps leave this supplier without a
            // checked-exception declaration.
            throw rethrow(e);
        }
    }

    public static final boolean isPackageEnabledOrFrozen(String packageName) {
        try {
            ApplicationInfo applicationInfo = OWorkApplication.helper.getAppContext().getPackageManager().getApplicationInfo(packageName, 512);
            // The non-short-circuit | means isAppFrozen runs even when the app is enabled; a
            // disabled app still counts if it is frozen.
            return applicationInfo.enabled | INSTANCE.isAppFrozen(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.INSTANCE.debug("DeviceUtils", "packageName=" + packageName + " is not exist. " + e);
            // An unknown package yields true, so callers treat a missing package as enabled.
            return true;
        }
    }

    public static final boolean isAppFrozen(ApplicationInfo applicationInfo) {
        try {
            return ((Boolean) VersionChecker.selectByAndroidVersion(() -> isFrozenByOplus(applicationInfo), () -> isFrozenByAdapter(applicationInfo))).booleanValue();
        } catch (Exception e) {
            Logger2.INSTANCE.debug("DeviceUtils", "isAppFrozen error: " + e);
            // Any exception from either freeze check, including one rethrown by isFrozenByAdapter,
            // reads as not frozen.
            return false;
        }
    }

    private static final Boolean isFrozenByOplus(ApplicationInfo applicationInfo) {
        // Frozen here means the state reported for this package under getCurrentUserId() equals 2.
        return Boolean.valueOf(OplusPackageManager.getOplusPackageManager(OWorkApplication.helper.getAppContext()).getOplusFreezePackageState(applicationInfo.packageName, getCurrentUserId()) == 2);
    }

    private static final Boolean isFrozenByAdapter(ApplicationInfo applicationInfo) {
        try {
            return Boolean.valueOf(FreezeHelper.getFreezeState(applicationInfo) == FreezeState.FROZEN);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static final boolean isAppInstalled(String packageName) {
        try {
            OWorkApplication.helper.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            Logger2.INSTANCE.debug("DeviceUtils", "isAppInstalled failed, " + e);
            // Any exception, not only a missing package, reads as not installed.
            return false;
        }
    }

    public static final boolean isOnePlusDevice() {
        // In this branch the brand string decides; otherwise the FeatureCompat flag alone decides,
        // without looking at the brand.
        if (FeatureCompat.getSIsExpVersion() || BuildInfo.isUpToAndroid12()) {
            return "OnePlus".equalsIgnoreCase(BuildBrand.getBrand());
        }
        return FeatureCompat.getSIsOneplusPrivacyAfterOS13();
    }

    public static final boolean isRealmeDevice() {
        return "realme".equalsIgnoreCase(BuildBrand.getBrand());
    }

    // Throws any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
