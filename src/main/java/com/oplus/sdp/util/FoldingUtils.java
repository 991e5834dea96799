/*
 * Reads the folding state from the global setting oplus_system_folding_mode and classifies it. The
 * context-taking checks read the setting again on every call, so their results follow the current
 * device state.
 */
package com.oplus.sdp.util;

import android.content.Context;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

public final class FoldingUtils {
    public static final FoldingUtils INSTANCE = new FoldingUtils();

    private FoldingUtils() {
    }

    /**
     * 获取当前系统的折叠状态
     */
    public static final int getFoldingMode(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Gives -1 when the setting is absent. Both isFoldingModeExpanded and isFoldingModeFolded
        // reject that value, so isExpanded and isFolded both return false.
        return Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", -1);
    }

    public static final boolean isFoldingModeExpanded(int i) {
        return i == 0;
    }

    public static final boolean isExpanded(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return isFoldingModeExpanded(getFoldingMode(context));
    }

    public static final boolean isFoldingModeFolded(int i) {
        return i == 1;
    }

    public static final boolean isFolded(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return isFoldingModeFolded(getFoldingMode(context));
    }
}
