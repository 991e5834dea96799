package com.oplus.sdp.callback;

/**
 * Told when writing a downloaded file fails; msg says why.
 */
public interface DownloadCallback {
    void onError(String msg);
}
