/*
 * Immutable description of a service on a device, with its ids, version data and invoke and deploy
 * details. The constructor is private, so instances come only from ServiceDefinitionBuilder, which
 * collects values through chained setters and passes them on at build. No field is checked:
 * anything left unset is null, except signature and appId, which default to Unknown. No equals or
 * hashCode is defined, so two definitions compare by identity.
 */
package com.oplus.sdp.model;

/**
 * 服务定义
 */
public class ServiceDefinition {
    /**
     * All fields are final and set once by the constructor.
     */
    private final String deviceId;
    private final String deviceName;
    private final String signature;
    private final String appId;
    /**
     * Boxed like versionCode and specVersion, so it can be null; unboxing it without a check
     * throws NullPointerException.
     */
    private final Long serviceId;
    private final String serviceName;
    private final Integer versionCode;
    private final String versionName;
    private final Integer specVersion;
    private final String invokeInfo;
    private final String deployInfo;
    private final String domain;
    private final String description;

    /**
     * Stores the values as given, in the same order as the field list; build is its only caller.
     */
    private ServiceDefinition(
        String deviceId, String deviceName,
        String signature, String appId,
        Long serviceId, String serviceName,
        Integer versionCode, String versionName,
        Integer specVersion, String invokeInfo,
        String deployInfo, String domain,
        String description
    ) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.signature = signature;
        this.appId = appId;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.specVersion = specVersion;
        this.invokeInfo = invokeInfo;
        this.deployInfo = deployInfo;
        this.domain = domain;
        this.description = description;
    }

    /**
     * Getters return the stored values as they are, including null for unset fields.
     */
    public String getAppId() {
        return appId;
    }

    public String getDeployInfo() {
        return deployInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDomain() {
        return domain;
    }

    public String getInvokeInfo() {
        return invokeInfo;
    }

    public Long getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSignature() {
        return signature;
    }

    public Integer getSpecVersion() {
        return specVersion;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * String fields are printed inside single quotes, so a null one shows as 'null', while the
     * boxed numbers show a bare null; the signature is included as it is.
     */
    @Override
    public String toString() {
        return "ServiceDefinition{" +
            "deviceId='" + deviceId + '\'' +
            ", deviceName='" + deviceName + '\'' +
            ", signature='" + signature + '\'' +
            ", appId='" + appId + '\'' +
            ", serviceId=" + serviceId +
            ", serviceName='" + serviceName + '\'' +
            ", versionCode=" + versionCode +
            ", versionName='" + versionName + '\'' +
            ", specVersion=" + specVersion +
            ", invokeInfo='" + invokeInfo + '\'' +
            ", deployInfo='" + deployInfo + '\'' +
            ", domain='" + domain + '\'' +
            ", description='" + description + '\'' +
            '}';
    }

    /**
     * Mutable and reusable: each build makes a new ServiceDefinition from the current values, and
     * later setter calls do not change definitions built before.
     */
    public static final class ServiceDefinitionBuilder {

        private String deviceId;
        private String deviceName;
        /**
         * The only defaults; passing null to setSignature or setAppId replaces them with null.
         */
        private String signature = "Unknown";
        private String appId = "Unknown";

        private Long serviceId;
        private String serviceName;
        private Integer versionCode;
        private String versionName;
        private Integer specVersion;
        private String invokeInfo;
        private String deployInfo;
        private String domain;
        private String description;

        public ServiceDefinitionBuilder() {
        }

        /**
         * Passes all thirteen fields in constructor order; a field added to the class must be
         * added here and in the constructor alike.
         */
        public ServiceDefinition build() {
            return new ServiceDefinition(
                this.deviceId, this.deviceName,
                this.signature, this.appId,
                this.serviceId, this.serviceName,
                this.versionCode, this.versionName,
                this.specVersion, this.invokeInfo,
                this.deployInfo, this.domain,
                this.description
            );
        }

        /**
         * Each setter stores its argument unchecked and returns this builder, so calls chain in
         * any order and a repeated call keeps the last value.
         */
        public ServiceDefinitionBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ServiceDefinitionBuilder setDeployInfo(String deployInfo) {
            this.deployInfo = deployInfo;
            return this;
        }

        public ServiceDefinitionBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ServiceDefinitionBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ServiceDefinitionBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public ServiceDefinitionBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public ServiceDefinitionBuilder setInvokeInfo(String invokeInfo) {
            this.invokeInfo = invokeInfo;
            return this;
        }

        /**
         * Takes a boxed Long, so null is accepted and ends up in the built definition.
         */
        public ServiceDefinitionBuilder setServiceId(Long serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public ServiceDefinitionBuilder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public ServiceDefinitionBuilder setSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public ServiceDefinitionBuilder setSpecVersion(Integer specVersion) {
            this.specVersion = specVersion;
            return this;
        }

        public ServiceDefinitionBuilder setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public ServiceDefinitionBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }
}
