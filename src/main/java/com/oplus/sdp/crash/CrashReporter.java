/*
 * Base for deciding whether a crash record may be reported.
 */
package com.oplus.sdp.crash;

import com.oplus.sdp.crashrecord.CrashRecord;

public abstract class CrashReporter {

    protected static CrashReporter instance;

    public abstract boolean isAllowed(CrashRecord crashRecord);
}
