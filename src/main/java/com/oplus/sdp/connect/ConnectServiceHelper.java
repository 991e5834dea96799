package com.oplus.sdp.connect;

import com.oplus.owork.connect.ConnectService;
import com.oplus.sdp.network.DeviceApi;

public final class ConnectServiceHelper {
    /**
     * Members-injection of ConnectService: sets its apiService, replacing any earlier one.
     */
    public static void dispatchTransfer(ConnectService instance, DeviceApi apiService) {
        instance.setApiService(apiService);
    }
}
