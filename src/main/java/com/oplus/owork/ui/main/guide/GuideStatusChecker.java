/*
 * Decides whether the home-page guide should be shown, using one shared instance obtained through
 * the companion. checkGuideNeeded samples three conditions once and caches them: login state,
 * config sync and device permissions. Later calls return the cached answer until reset clears the
 * checking flag. step is a separate counter that callers set and read, and reset also sets it back
 * to 0.
 */
package com.oplus.owork.ui.main.guide;

import com.oplus.owork.connect.ConnectConfigSyncManager;
import com.oplus.sdp.account4.AccountManager2;
import com.oplus.sdp.util.PermissionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 首页引导管理类
 */
public final class GuideStatusChecker {

    public static final GuideStatusCheckerCompanion companion = new GuideStatusCheckerCompanion(null);
    private static GuideStatusChecker instance;
    private AtomicBoolean checking;
    private boolean featureDisabled;
    private int step;
    private boolean syncPending;
    private boolean systemNotReady;

    public static final class GuideStatusCheckerCompanion {
        private GuideStatusCheckerCompanion() {
        }

        public GuideStatusCheckerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Synchronized on the companion so that two threads cannot each create an instance; the
         * static accessors it wraps are plain reads and writes of the field.
         */
        public final synchronized GuideStatusChecker getInstance() {
            if (GuideStatusChecker.getInstance() == null) {
                GuideStatusChecker.setInstance(new GuideStatusChecker(null));
            }
            GuideStatusChecker instance = GuideStatusChecker.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    private GuideStatusChecker() {
        // Both flags start as true while featureDisabled starts as false; the cached answer is
        // only read after a first check has filled all three.
        syncPending = true;
        systemNotReady = true;
        checking = new AtomicBoolean(false);
    }

    public GuideStatusChecker(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * The guide is needed only when all three conditions hold: not logged in, config not synced
     * and device not ready. For example, a logged-out user whose config is already synced gets
     * false.
     */
    public final synchronized boolean checkGuideNeeded() {
        if (checking.get()) {
            // While checking is set, returns the answer from the flags sampled by the earlier
            // call, without reading the current state again.
            return featureDisabled && syncPending && systemNotReady;
        }
        checking.set(true);
        featureDisabled = !isFeatureEnabled();
        syncPending = !isConfigSynced();
        systemNotReady = !isDeviceReady();
        if (featureDisabled && syncPending && systemNotReady) {
            return true;
        }
        return false;
    }

    public final boolean isFeatureEnabled() {
        return AccountManager2.INSTANCE.isLogin();
    }

    public final boolean isDeviceReady() {
        boolean storageGranted = PermissionUtils.hasStorageAccess();
        boolean fileManagerGranted = PermissionUtils.isFileManagerPermitted();
        boolean dmpGranted = PermissionUtils.isDmpPermissionGranted();
        // Every one of the three permissions is required; a single missing one makes the device
        // count as not ready.
        return storageGranted && fileManagerGranted && dmpGranted;
    }

    public final boolean isConfigSynced() {
        return ConnectConfigSyncManager.Companion.getInstance().isConfigReady();
    }

    public final int getStep() {
        return this.step;
    }

    public final synchronized void reset() {
        step = 0;
        // Clearing the flag makes the next checkGuideNeeded call sample fresh state.
        checking.set(false);
    }

    public final void setStep(int i) {
        this.step = i;
    }

    public static final GuideStatusChecker getInstance() {
        return instance;
    }

    public static final void setInstance(GuideStatusChecker guideStatusChecker) {
        instance = guideStatusChecker;
    }
}
