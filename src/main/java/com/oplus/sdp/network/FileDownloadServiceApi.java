package com.oplus.sdp.network;

/**
 * Retrofit service of the file download endpoints. Downloads are streamed through
 * FileDownloadDataSource, so no call is declared here yet.
 */
public interface FileDownloadServiceApi {
}
