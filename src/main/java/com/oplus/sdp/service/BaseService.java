package com.oplus.sdp.service;

/**
 * A service behind the connection session: started and stopped by it, refreshed when the device
 * changes, and asked for its state (a ConnectStatus code).
 */
public interface BaseService {
    void startConnect();

    void stopConnect();

    void updateDevice();

    int getConnectStatus();
}
