package com.customer.feedback.sdk.log;

public class LogHelper {
    public static void logVerbose(String log) {
        log(log, null, false, android.util.Log.VERBOSE);
    }
    public static void logDebug(String log) {
        log(log, null, false, android.util.Log.DEBUG);
    }
    public static void logInfo(String log) {
        log(log, null, false, android.util.Log.INFO);
    }
    public static void logWarn(String log) {
        log(log, null, false, android.util.Log.WARN);
    }
    public static void logError(String log) {
        log(log, null, false, android.util.Log.ERROR);
    }

    public static void setPath(String specPath) {
        LogUpdater.getInstance().setPath(specPath);
    }

    /**
     * Frame 0 is this method, frames 1 and 2 are log and the public logX method, so index 3 is the
     * external caller. A class name "a.b.Foo" gives "Foo",
     * and a name without a dot or ending in a dot is returned whole.
     */
    private static String getTag() {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        if (stes == null || stes.length <= 3) {
            return "";
        }

        String tag = stes[3].getClassName();
        if (tag == null) {
            return null;
        }

        int index = tag.lastIndexOf('.');
        if (index <= -1 || index + 1 >= tag.length()) {
            return tag;
        }

        return tag.substring(index + 1);
    }

    /**
     * Every public entry point passes changePath false, so setPath is not reached from here. The
     * timestamp is taken at call time.
     */
    private static void log(String log, String specPath, boolean changePath, int level) {
        if (changePath) {
            setPath(specPath);
        }
        String tag = getTag();
        LogRecord2 record = new LogRecord2(System.currentTimeMillis(), level, tag, log);
        LogUpdater.getInstance().enqueue(record);
    }
}
