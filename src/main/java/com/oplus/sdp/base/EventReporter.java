/*
 * Groups methods for reporting errors, event counters and timing metrics by tag; reportEvent has
 * an empty body and records nothing.
 */
package com.oplus.sdp.base;

/**
 * 该类用于封装整理一些事件日志的打点信息，方面上报和统计。例如上报一些事件是否成功、或者耗时、或者成功率等。
 */
public class EventReporter {
    public void reportError(String tag, int errorCode) {
        throw null;
    }

    public void reportEvent(String tag, int counter) {
    }

    public void reportMetrics(String tag, long SDPTraceId, long startTimeMillis, long costTimeMillis, int errorCode) {
        throw null;
    }
}
