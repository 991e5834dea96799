package com.customer.feedback.sdk;

/**
 * Debug settings of the feedback SDK: the server environment and the base URLs of DEV and TEST.
 * The app sets no environment, so the SDK runs in RELEASE and takes its base URLs from the cloud
 * config. The DEV and TEST URLs are settings, the system properties
 * "feedback.<env>[.<area>].feedback.url" and "...cloud.url" (e.g. feedback.test.cn.cloud.url);
 * unset, they are "".
 */
public class DebugConfig {

    private static FeedbackHelper.ENV env = FeedbackHelper.ENV.RELEASE;

    public static FeedbackHelper.ENV getEnv() {
        return env;
    }

    public static String getDevFeedbackUrl() {
        return url("dev", "feedback");
    }

    public static String getDevCloudUrl() {
        return url("dev", "cloud");
    }

    public static String getTestCnFeedbackUrl() {
        return url("test.cn", "feedback");
    }

    public static String getTestCnCloudUrl() {
        return url("test.cn", "cloud");
    }

    public static String getTestSgFeedbackUrl() {
        return url("test.sg", "feedback");
    }

    public static String getTestSgCloudUrl() {
        return url("test.sg", "cloud");
    }

    private static String url(String env, String name) {
        return System.getProperty("feedback." + env + "." + name + ".url", "");
    }
}
