/*
 * Copies fields between DeviceIdInfo and ServiceDefinition through their builders, one setter per
 * getter, 13 fields each way. The pairings do not follow the names on either side. toJdModel
 * applies the same pairings in the opposite direction, so a field added to one method needs its
 * mirror in the other.
 */
package com.oplus.sdp.util3;

import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.sdp.model2.DeviceIdInfo;

public class ModelConverter {
    /**
     * DeviceIdInfo's signature lands in description, while ServiceDefinition's signature is filled
     * from duid; a null argument throws NullPointerException at the first getter.
     */
    public static ServiceDefinition toHdModel(DeviceIdInfo deviceIdInfo) {
        return new ServiceDefinition.ServiceDefinitionBuilder()
                .setAppId(deviceIdInfo.getApid())
                .setDeviceId(deviceIdInfo.getGuid())
                .setDeviceName(deviceIdInfo.getOuid())
                .setSignature(deviceIdInfo.getDuid())
                .setServiceId(deviceIdInfo.getExpireTime())
                .setServiceName(deviceIdInfo.getAuid())
                .setVersionCode(deviceIdInfo.getCode())
                .setVersionName(deviceIdInfo.getRegion())
                .setDescription(deviceIdInfo.getSignature())
                .setDomain(deviceIdInfo.getSource())
                .setInvokeInfo(deviceIdInfo.getOuidStatus())
                .setDeployInfo(deviceIdInfo.getExtra())
                .setSpecVersion(deviceIdInfo.getAttempts())
                .build();
    }

    /**
     * The reverse of toHdModel's pairings.
     */
    public static DeviceIdInfo toJdModel(ServiceDefinition serviceDefinition) {
        // For example, ServiceDefinition's serviceId becomes expireTime here, and specVersion
        // becomes attempts.
        return new DeviceIdInfo.Builder()
                .setApid(serviceDefinition.getAppId())
                .setGuid(serviceDefinition.getDeviceId())
                .setOuid(serviceDefinition.getDeviceName())
                .setDuid(serviceDefinition.getSignature())
                .setExpireTime(serviceDefinition.getServiceId())
                .setAuid(serviceDefinition.getServiceName())
                .setCode(serviceDefinition.getVersionCode())
                .setRegion(serviceDefinition.getVersionName())
                .setSignature(serviceDefinition.getDescription())
                .setSource(serviceDefinition.getDomain())
                .setOuidStatus(serviceDefinition.getInvokeInfo())
                .setExtra(serviceDefinition.getDeployInfo())
                .setAttempts(serviceDefinition.getSpecVersion())
                .build();
    }
}
