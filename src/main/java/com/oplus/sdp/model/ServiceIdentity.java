/*
 * Pairs a service id with a device id; only toString is defined, so two identities with equal
 * values are still not equal.
 */
package com.oplus.sdp.model;

/**
 * 服务标识
 */
public class ServiceIdentity {
    private final Long serviceId;
    private final String deviceId;

    public ServiceIdentity(Long serviceId, String deviceId) {
        this.serviceId = serviceId;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "ServiceIdentity{" +
            "serviceId=" + serviceId +
            ", deviceId='" + deviceId + '\'' +
            '}';
    }
}
