package com.oplus.sdp.disconnect;

import com.heytap.nearx.cloudconfig.observable.Observable;
import com.oplus.sdp.cloudconfig.CloudConfig;

import java.util.List;

/**
 * Bound to the cloud config code "disconnect_time".
 */
@CloudConfig(configCode = "disconnect_time")
public interface DisconnectTimeConfig {

    /**
     * Each emission carries the full list of configured disconnect times.
     */
    Observable<List<DisconnectTimeItem>> observeDisconnectTimes();
}
