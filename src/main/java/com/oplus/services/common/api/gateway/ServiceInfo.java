/*
 * Holds an immutable description of a service on a device (device identity, app identity and the
 * service definition fields) and moves it across a Parcel. Instances come from the Builder when
 * created locally or from CREATOR when unflattened. writeToParcel and the Parcel constructor must
 * handle fields in the same order, and the three boxed numeric fields carry a presence byte so
 * that null survives the trip.
 */
package com.oplus.services.common.api.gateway;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceInfo implements Parcelable {

    /**
     * Device and app identity fields; the Builder defaults signature and appId to the string
     * Unknown, while deviceId and deviceName stay null unless set.
     */
    private final String deviceId;
    private final String deviceName;
    private final String signature;
    private final String appId;

    // service definition
    private final Long serviceId;
    private final String serviceName;
    /**
     * versionCode, specVersion and serviceId are boxed so they can be absent; each is written
     * behind a 0 or 1 flag byte.
     */
    private final Integer versionCode;
    private final String versionName;
    private final Integer specVersion;
    private final String invokeInfo;
    private final String deployInfo;
    private final String domain;
    private final String description;


    /**
     * Private, so outside code builds instances through Builder, which passes every field in this
     * exact positional order; swapping two String arguments would still compile but would store
     * values in the wrong fields.
     */
    private ServiceInfo(String deviceId, String deviceName, String signature, String appId,
                        Long serviceId, String serviceName, Integer versionCode,
                        String versionName, Integer specVersion, String invokeInfo,
                        String deployInfo, String domain, String description) {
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
     * Reads fields in the same sequence writeToParcel writes them; reordering one side only shifts
     * every later read onto the wrong bytes.
     */
    protected ServiceInfo(Parcel in) {
        this.deviceId = in.readString();
        this.deviceName = in.readString();
        this.signature = in.readString();
        this.appId = in.readString();

        // A flag byte of 0 means the value was null on the writing side and no long follows, so
        // none is read.
        if (in.readByte() == 0) {
            this.serviceId = null;
        } else {
            this.serviceId = in.readLong();
        }

        this.serviceName = in.readString();

        // Same flag scheme as serviceId, followed by an int rather than a long.
        if (in.readByte() == 0) {
            this.versionCode = null;
        } else {
            this.versionCode = in.readInt();
        }

        this.versionName = in.readString();

        if (in.readByte() == 0) {
            this.specVersion = null;
        } else {
            this.specVersion = in.readInt();
        }

        this.invokeInfo = in.readString();
        this.deployInfo = in.readString();
        this.domain = in.readString();
        this.description = in.readString();
    }

    /**
     * Used by readParcelable in ServiceQueryResultItem, which rebuilds instances through the
     * Parcel constructor.
     */
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written directly because Parcel.writeString records null itself; only the
        // boxed numbers need an explicit flag.
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(signature);
        dest.writeString(appId);

        // Example: serviceId 42 writes byte 1 and then long 42; a null serviceId writes just byte
        // 0, which the Parcel constructor turns back into null.
        if (serviceId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(serviceId);
        }

        dest.writeString(serviceName);

        // Unboxing a null Integer in writeInt would throw, which is why the flag check comes
        // first.
        if (versionCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(versionCode);
        }

        dest.writeString(versionName);

        if (specVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(specVersion);
        }

        // These four trailing strings must stay last and in this order to match the reads at the
        // end of the Parcel constructor.
        dest.writeString(invokeInfo);
        dest.writeString(deployInfo);
        dest.writeString(domain);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        // Prints all thirteen fields with strings quoted and numbers bare, so a null string shows
        // as 'null' in quotes and a null number as plain null.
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
     * Collects fields through chained with-methods, each returning this, and build copies the
     * current values into a new ServiceInfo. The builder can be reused, and later changes to it do
     * not affect instances already built.
     */
    public static final class Builder {

        /**
         * These defaults apply only if withSignature or withAppId is never called; calling either
         * with null stores null, not Unknown.
         */
        private String signature = "Unknown";
        private String appId = "Unknown";
        /**
         * All remaining fields start null, so build accepts an untouched builder and yields an
         * instance whose other fields are all null.
         */
        private String deviceId;
        private String deviceName;
        private Long serviceId;
        private String serviceName;
        private Integer versionCode;
        private String versionName;
        private Integer specVersion;
        private String invokeInfo;
        private String deployInfo;
        private String domain;
        private String description;

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Does no validation; a missing serviceId, for example, simply yields a ServiceInfo whose
         * getServiceId returns null.
         */
        public ServiceInfo build() {
            return new ServiceInfo(deviceId, deviceName, signature, appId,
                    serviceId, serviceName, versionCode, versionName,
                    specVersion, invokeInfo, deployInfo, domain, description);
        }

        public Builder withDeployInfo(String deployInfo) {
            this.deployInfo = deployInfo;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder withDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder withInvokeInfo(String invokeInfo) {
            this.invokeInfo = invokeInfo;
            return this;
        }

        public Builder withServiceId(Long serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder withServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder withSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder withSpecVersion(Integer specVersion) {
            this.specVersion = specVersion;
            return this;
        }

        public Builder withVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder withVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }
}
