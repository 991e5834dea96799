package com.oplus.sdp.osversion;

import com.oplus.sdp.util.BuildInfo;

public final class OsLevel {
    private OsLevel() {
    }

    /**
     * The OS (ROM) version level, or 0 when the OS does not report one.
     */
    public static int getLevel() {
        try {
            return BuildInfo.getValbeRenVersion();
        } catch (Throwable t) {
            // OplusBuild is absent on other ROMs.
            return 0;
        }
    }
}
