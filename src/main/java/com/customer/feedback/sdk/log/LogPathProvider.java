package com.customer.feedback.sdk.log;

/**
 * Provides the path of the collected log file.
 *
 */
public class LogPathProvider {
    /**
     * Gets the path of the collected log file.
     *
     * @param timeEnd       Time in milliseconds.
     * @param sizeThreshold Size threshold in bytes.
     * @return log content path, empty when no log path is set
     */
    public static String getLogPath(final long timeEnd, final long sizeThreshold) {
        return LogUpdater.getInstance().readLogs(timeEnd, sizeThreshold);
    }
}
