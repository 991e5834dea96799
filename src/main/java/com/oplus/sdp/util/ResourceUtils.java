/*
 * Thin wrappers that read strings and string arrays from the application context's Resources, so
 * callers need no Context of their own.
 */
package com.oplus.sdp.util;

import android.content.res.Resources;

import com.oplus.owork.OWorkApplication;

import java.util.Arrays;

public final class ResourceUtils {
    public static final Resources getAppResources() {
        Resources resources = OWorkApplication.helper.getAppContext().getResources();
        return resources;
    }

    public static final String[] getStringArray(int id) {
        String[] stringArray = getAppResources().getStringArray(id);
        return stringArray;
    }

    public static final String getString(int id) {
        String string = getAppResources().getString(id);
        return string;
    }

    public static final String getFormattedString(int id, Object... formatArgs) {
        // The varargs array is copied before formatting, so the resource lookup receives its own
        // array instead of the caller's.
        String string = getAppResources().getString(id, Arrays.copyOf(formatArgs, formatArgs.length));
        return string;
    }
}
