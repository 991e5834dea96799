// Stand-in for the vendor OS compat wrapper of hidden system values: the Android user id of this
// process.
package com.oplus.sdp.sysprop;

import android.os.Process;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class SysProps {
    /** Android gives each user a range of this many uids. */
    private static final int PER_USER_RANGE = 100000;

    private SysProps() {
    }

    public static Integer getUserId() throws UnSupportedApiVersionException {
        return Process.myUid() / PER_USER_RANGE;
    }
}
