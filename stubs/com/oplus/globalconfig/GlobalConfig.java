// Stand-in for the vendor global-config SDK, which is not rebuilt. It holds the connection
// settings the app shares between its parts (environment, connect switch, no-operation timer)
// and hands out the server settings. The server settings come from system properties, never from
// a fixed address: "globalconfig.<name>.<env>" (env in lower case, e.g. test) first, then
// "globalconfig.<name>", for the names base_url, server_url, app_id and app_key; tests point them
// at a loopback server. Unset URLs are "http://globalconfig-unset.invalid/", a name that never
// resolves (RFC 2606), so nothing is reached until a setting is given.
// Several members have a short and a long name in the SDK (e/getNopDisconnectTimer,
// f/getConfigEnv, i/getTempDir, n/setSwitchOpen, a = set environment, m = set the timer).
package com.oplus.globalconfig;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import okhttp3.logging.HttpLoggingInterceptor;

public final class GlobalConfig {
    private static final String UNSET_URL = "http://globalconfig-unset.invalid/";

    public enum ENV {
        TEST,
        RELEASE,
        PRE_RELEASE
    }

    /** Told the new no-operation timeout whenever it is set. */
    public interface NoOperationTimeoutListener {
        void onTimeoutChanged(Long timeout);
    }

    private static volatile ENV env = ENV.RELEASE;
    private static volatile boolean switchOpen = true;
    private static volatile Long nopDisconnectTimer = 0L;
    private static volatile NoOperationTimeoutListener timeoutListener;

    private GlobalConfig() {
    }

    private static String setting(String name, String def) {
        String value = System.getProperty("globalconfig." + name + "." + env.name().toLowerCase(Locale.ROOT));
        if (value == null || value.isEmpty()) {
            value = System.getProperty("globalconfig." + name);
        }
        return value == null || value.isEmpty() ? def : value;
    }

    /** Base URL of the app's cloud API (ends with '/'). */
    public static String getBaseUrl() {
        return setting("base_url", UNSET_URL);
    }

    /** URL of the websocket relay. */
    public static String getServerUrl() {
        return setting("server_url", UNSET_URL);
    }

    public static String getAppId() {
        return setting("app_id", "");
    }

    public static String getAppKey() {
        return setting("app_key", "");
    }

    public static ENV getEnv() {
        return env;
    }

    public static ENV getConfigEnv() {
        return env;
    }

    public static ENV f() {
        return getConfigEnv();
    }

    /** Switches the environment; the server settings are then read for it. */
    public static void a(ENV newEnv) {
        env = newEnv;
    }

    public static boolean isSwitchOpen() {
        return switchOpen;
    }

    public static void setSwitchOpen(boolean open) {
        switchOpen = open;
    }

    public static void n(boolean open) {
        setSwitchOpen(open);
    }

    public static Long getNopDisconnectTimer() {
        return nopDisconnectTimer;
    }

    public static Long e() {
        return getNopDisconnectTimer();
    }

    /** Sets the no-operation disconnect timer (ms; 0 or null = none) and tells the listener. */
    public static void m(Long timer) {
        nopDisconnectTimer = timer;
        NoOperationTimeoutListener listener = timeoutListener;
        if (listener != null) {
            listener.onTimeoutChanged(timer == null ? 0L : timer);
        }
    }

    public static long getNoOperationTimeout() {
        Long timer = nopDisconnectTimer;
        return timer == null ? 0L : timer;
    }

    public static void setNoOperationTimeoutListener(NoOperationTimeoutListener listener) {
        timeoutListener = listener;
    }

    /** Directory for the server's temporary files (created when missing). */
    public static String getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "server_temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String i(Context context) {
        return getTempDir(context);
    }

    /** Directory the websocket connection keeps its upload cache in. */
    public static String getConnectOptions(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static HttpLoggingInterceptor.Level getOkhttpLoggingLevel() {
        return env == ENV.RELEASE ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BASIC;
    }

    /** Log text with credentials masked: values of token, password, key, secret, authorization and cookie fields. */
    public static String filterLog(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("(?i)(\"?[a-z_]*(token|password|passwd|secret|key|authorization|cookie)[a-z_]*\"?\\s*[:=]\\s*\"?)[^\",;&}\\s]+", "$1***");
    }

    public static String formatLog(String text) {
        return filterLog(text);
    }
}
