// Stand-in for the vendor OS package manager extension. The vendor app freezer is not there, so
// no package is ever frozen: the freeze state is 0 (not frozen; 2 would be frozen).
package android.content.pm;

import android.content.Context;

public final class OplusPackageManager {
    private static final int STATE_NOT_FROZEN = 0;

    private final PackageManager packageManager;

    private OplusPackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static OplusPackageManager getOplusPackageManager(Context context) {
        return new OplusPackageManager(context.getPackageManager());
    }

    /** Freeze state of an installed package; a missing package throws IllegalArgumentException. */
    public int getOplusFreezePackageState(String packageName, int userId) {
        try {
            packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("unknown package " + packageName, e);
        }
        return STATE_NOT_FROZEN;
    }
}
