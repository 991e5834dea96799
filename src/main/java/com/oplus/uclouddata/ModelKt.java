/*
 * Groups int codes by prefix: remove type 0 to 2, user scope 1 to 3, and version scope 1 to 2. The
 * 0, 1, 1 defaults that the payload classes pass to Data equal REMOVE_TYPE_UNKNOWN,
 * USER_SCOPE_USER and VERSION_SCOPE_NEWEST.
 */
package com.oplus.uclouddata;

public final class ModelKt {
    private static final String signAppSecret = "YOUR_SIGN_APP_SECRET";

    public static final int REMOVE_TYPE_UNKNOWN = 0;
    public static final int REMOVE_TYPE_KEYS = 1;
    public static final int REMOVE_TYPE_ALL = 2;

    public static final int USER_SCOPE_USER = 1;
    public static final int USER_SCOPE_USER_GROUP = 2;
    public static final int USER_SCOPE_ALL = 3;

    public static final int VERSION_SCOPE_NEWEST = 1;
    public static final int VERSION_SCOPE_ALL = 2;
}
