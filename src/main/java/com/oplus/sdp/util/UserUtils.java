/*
 * Reports whether the app runs as a user other than the system user; if the user service is not a
 * UserManager, the answer is false.
 */
package com.oplus.sdp.util;

import android.content.Context;
import android.os.UserManager;

public final class UserUtils {
    public static final boolean isNotSystemUser(Context context) {
        UserManager userManager;
        Object systemService = context.getSystemService("user");
        if (systemService instanceof UserManager) {
            userManager = (UserManager) systemService;
        } else {
            userManager = null;
        }
        return userManager != null && !userManager.isSystemUser();
    }
}
