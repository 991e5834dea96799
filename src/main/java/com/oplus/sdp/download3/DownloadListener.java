package com.oplus.sdp.download3;

/**
 * Progress of one file download, in bytes of the response body.
 */
public interface DownloadListener {
    void onProgress(long downloadBytes, long totalBytes);

    /** The download was stopped after downloadBytes of totalBytes. */
    void onStop(long downloadBytes, long totalBytes);

    void onError(String msg);
}
