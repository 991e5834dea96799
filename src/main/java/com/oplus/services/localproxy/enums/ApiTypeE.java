/*
 * Lists the API types a request can name, and maps free text to one of them. getEnum compares the
 * input with each label ignoring case, so "android_broadcast" gives ANDROID_BROADCAST. Null, empty
 * or unmatched text gives NULL. Each label is upper-cased when stored, so getName returns the same
 * text as the constant's own name for every constant listed.
 */
package com.oplus.services.localproxy.enums;

/**
 * Api Type Enum
 */
public enum ApiTypeE {

    /**
     * NULL API Type
     */
    NULL("NULL"),



    /**
     * ANDROID_MESSENGER API Type
     */
    ANDROID_MESSENGER("ANDROID_MESSENGER"),

    /**
     * ANDROID_BROADCAST API Type
     */
    ANDROID_BROADCAST("ANDROID_BROADCAST"),

    /**
     * ANDROID_CONTENT_PROVIDER API Type
     */
    ANDROID_CONTENT_PROVIDER("ANDROID_CONTENT_PROVIDER"),

    /**
     * ANDROID_START_ACTIVITY API Type
     */
    ANDROID_START_ACTIVITY("ANDROID_START_ACTIVITY"),

    /**
     * ANDROID_START_SERVICE API Type
     */
    ANDROID_START_SERVICE("ANDROID_START_SERVICE"),


    /**
     * ULE API
     */
    ANDROID_ULE_API("ANDROID_ULE_API"),

    /**
     * AIUNIT API
     */
    ANDROID_AIUNIT_API("ANDROID_AIUNIT_API");

    private final String name;

    /**
     * The input "NULL" matches no branch and reaches the final return, so it also yields NULL.
     */
    public static ApiTypeE getEnum(String str) {
        if (null == str || str.isEmpty()) {
            return NULL;
        }
        if (str.equalsIgnoreCase("ANDROID_MESSENGER")) {
            return ANDROID_MESSENGER;
        } else if (str.equalsIgnoreCase("ANDROID_BROADCAST")) {
            return ANDROID_BROADCAST;
        } else if (str.equalsIgnoreCase("ANDROID_CONTENT_PROVIDER")) {
            return ANDROID_CONTENT_PROVIDER;
        } else if (str.equalsIgnoreCase("ANDROID_START_ACTIVITY")) {
            return ANDROID_START_ACTIVITY;
        } else if (str.equalsIgnoreCase("ANDROID_START_SERVICE")) {
            return ANDROID_START_SERVICE;
        } else if (str.equalsIgnoreCase("ANDROID_ULE_API")) {
            return ANDROID_ULE_API;
        } else if (str.equalsIgnoreCase("ANDROID_AIUNIT_API")) {
            return ANDROID_AIUNIT_API;
        }
        return NULL;
    }

    private ApiTypeE(String name) {
        this.name = name.toUpperCase();
    }

    public String getName() {
        return name;
    }
}
