package com.oplus.sdp.download.repository;

import com.oplus.sdp.coroutines.Continuation;
import com.oplus.sdp.tj.Unit;

public interface DownloadSettingDataSource {
    Object setDownloadEnabled(boolean enabled, Continuation<? super Unit> continuation);

    Object isDownloadEnabled(Continuation<? super Boolean> continuation);

    Object clear(Continuation<? super Unit> continuation);
}
