package com.oplus.sdp.host;

public final class HostInfo {
    private HostInfo() {
    }

    /**
     * Package of the platform app that hosts the remote providers (see CryptoProxy); inside it the
     * IPC modules are not registered again.
     */
    public static String getPackageName() {
        return "com.oplus.appplatform";
    }
}
