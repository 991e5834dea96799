/*
 * Suspend-style read, write and clear operations for the flag that says whether downloading is
 * enabled.
 */
package com.oplus.sdp.download.repository;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface DownloadSettingDataSource {
    Object setDownloadEnabled(boolean enabled, Continuation<? super Unit> continuation);

    Object isDownloadEnabled(Continuation<? super Boolean> continuation);

    Object clear(Continuation<? super Unit> continuation);
}
