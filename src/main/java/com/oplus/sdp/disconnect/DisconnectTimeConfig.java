/*
 * Cloud configuration under code "disconnect_time", exposed as an observable list of
 * DisconnectTimeItem entries.
 */
package com.oplus.sdp.disconnect;

import com.oplus.nearx.cloudconfig.observable.Observable;
import com.oplus.sdp.config.annotation.ConfigClass;

import java.util.List;

@ConfigClass(configCode = "disconnect_time")
public interface DisconnectTimeConfig {

    Observable<List<DisconnectTimeItem>> observeDisconnectTimes();
}
