/*
 * Contract for handling uncaught exceptions, each handler exposing a name and report.
 */
package com.oplus.sdp.crash;

import com.oplus.sdp.crashreport.CrashReport;

public interface ExceptionHandler {
    boolean onUncaughtException(Thread thread, Throwable e);

    String getName();

    CrashReport getReport();
}
