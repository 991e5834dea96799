package com.oplus.sdp.connect;

import com.oplus.owork.connect.ConnectService;

/**
 * Implemented by the service component, which injects the ConnectService attached to it.
 */
public interface ConnectServiceAttachable {
    void attachService(ConnectService connectService);
}
