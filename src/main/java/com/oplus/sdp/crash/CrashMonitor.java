/*
 * Pairs a reporting interval with an exception handler. create checks the context and stores the
 * interval, and register builds the ReportTask and records this monitor in the shared
 * ReportRegistry. getReporter returns null until register has run.
 */
package com.oplus.sdp.crash;

import android.content.Context;

import com.oplus.sdp.crashmonitor.ReportPreconditions;
import com.oplus.sdp.crashmonitor.ReportRegistry;
import com.oplus.sdp.crashmonitor.ReportTask;

public class CrashMonitor {
    private ReportTask reporter;
    private long interval;

    private CrashMonitor(Context context, long interval) {
        ReportPreconditions.checkContext(context);
        this.interval = interval;
    }

    public static CrashMonitor create(Context context, long interval) {
        CrashMonitor reporter = new CrashMonitor(context, interval);
        return reporter;
    }
    public ReportTask getReporter() {
        return reporter;
    }


    public void register(ExceptionHandler eh) {
        reporter = new ReportTask(interval, eh);
        ReportRegistry.getInstance().register(this);
    }
}
