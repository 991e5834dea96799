// Stand-in for the vendor OS wrapper of the user handle: the Android user this process runs as.
package com.oplus.wrapper.os;

import android.os.Process;

public final class UserHandle {
    /** Android gives each user a range of this many uids. */
    private static final int PER_USER_RANGE = 100000;

    private UserHandle() {
    }

    public static int myUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
