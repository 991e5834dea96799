/*
 * Builds a gateway ServiceInfo from a ServiceDefinition by passing each value to the builder
 * method of the same name; this code checks and changes none of the values.
 */
package com.oplus.sdp.util2;

import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.services.common.api.gateway.ServiceInfo;

public class ServiceInfoConverter {
    public static ServiceInfo toServiceInfo(ServiceDefinition serviceDefinition) {
        ServiceInfo.Builder builder = new ServiceInfo.Builder();

        // A null serviceDefinition fails with a NullPointerException at the first getter, before
        // anything is built.
        builder.withAppId(serviceDefinition.getAppId())
            .withDeviceId(serviceDefinition.getDeviceId())
            .withDeviceName(serviceDefinition.getDeviceName())
            .withSignature(serviceDefinition.getSignature())

            .withServiceId(serviceDefinition.getServiceId())
            .withServiceName(serviceDefinition.getServiceName())

            .withVersionCode(serviceDefinition.getVersionCode())
            .withVersionName(serviceDefinition.getVersionName())
            .withDescription(serviceDefinition.getDescription())

            .withDomain(serviceDefinition.getDomain())

            .withInvokeInfo(serviceDefinition.getInvokeInfo())
            .withDeployInfo(serviceDefinition.getDeployInfo())
            .withSpecVersion(serviceDefinition.getSpecVersion());

        return builder.build();
    }
}
