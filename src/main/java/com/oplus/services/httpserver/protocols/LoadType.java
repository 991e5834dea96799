package com.oplus.services.httpserver.protocols;

/**
 * Kind of a request that reaches the server over the websocket relay, as PayloadParser resolves it
 * from the request path.
 */
public enum LoadType {
    UNKNOWN, PROBE, MESSAGE, LISTEN, LISTEN_DETECT, DOWNLOAD, UPLOAD, PART_UPLOAD, FILE_QUERY,
    KEEP_CONNECT, STOP_CONNECT, VERSION;

    /**
     * Connection-control requests: they run on their own executor so that file transfers filling
     * the normal pool never hold them up.
     */
    public static boolean isCritical(LoadType type) {
        switch (type) {
            case PROBE:
            case LISTEN:
            case LISTEN_DETECT:
            case KEEP_CONNECT:
            case STOP_CONNECT:
            case VERSION:
                return true;
            default:
                return false;
        }
    }

    /**
     * Requests the user starts from the web page (file transfer, file query, service call); the
     * rest are the client's own housekeeping and do not count as user activity.
     */
    public static boolean isUserOperation(LoadType type) {
        switch (type) {
            case MESSAGE:
            case DOWNLOAD:
            case UPLOAD:
            case PART_UPLOAD:
            case FILE_QUERY:
                return true;
            default:
                return false;
        }
    }
}
