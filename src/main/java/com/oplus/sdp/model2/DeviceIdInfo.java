/*
 * Immutable holder for one set of device identifiers with its metadata: expiry, result code,
 * region, attempt count, OUID status, extra data, source and signature. Instances come from the
 * all-fields constructor or the fluent Builder. There are no setters, and every field is a String
 * or boxed reference that stays null unless it is supplied.
 */
package com.oplus.sdp.model2;

public class DeviceIdInfo {
    private String guid;
    private String ouid;
    private String duid;
    private String apid;
    /**
     * A boxed Long, null when no expiry was given, which is distinct from 0.
     */
    private Long expireTime;
    private String auid;
    /**
     * A boxed Integer; null means no code was supplied, not 0.
     */
    private Integer code;
    private String region;
    private Integer attempts;
    private String ouidStatus;
    private String extra;
    private String source;
    private String signature;

    /**
     * Leaves every field null; with no setters, such an instance stays empty.
     */
    public DeviceIdInfo() {
    }

    /**
     * The arguments are positional, and many neighbours share the String type, so swapped
     * arguments still compile; Builder.build passes them in exactly this order.
     */
    public DeviceIdInfo(String guid, String ouid, String duid, String apid, Long expireTime, String auid, Integer code, String region, Integer attempts, String ouidStatus, String extra, String source, String signature) {
        this.guid = guid;
        this.ouid = ouid;
        this.duid = duid;
        this.apid = apid;
        this.expireTime = expireTime;
        this.auid = auid;
        this.code = code;
        this.region = region;
        this.attempts = attempts;
        this.ouidStatus = ouidStatus;
        this.extra = extra;
        this.source = source;
        this.signature = signature;
    }

    public String getApid() {
        return apid;
    }

    public String getExtra() {
        return extra;
    }

    public String getSignature() {
        return signature;
    }

    public String getGuid() {
        return guid;
    }

    public String getOuid() {
        return ouid;
    }

    public String getSource() {
        return source;
    }

    public String getOuidStatus() {
        return ouidStatus;
    }

    /**
     * Unboxing a null result into a long throws NullPointerException.
     */
    public Long getExpireTime() {
        return expireTime;
    }

    public String getAuid() {
        return auid;
    }

    public String getDuid() {
        return duid;
    }

    /**
     * Null when attempts was never set, so callers must check before unboxing.
     */
    public Integer getAttempts() {
        return attempts;
    }

    public Integer getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Setters may be called in any order and repeatedly, and the last value wins; unset fields
     * reach the built instance as null.
     */
    public static final class Builder {
        private String guid;
        private String ouid;
        private String duid;
        private String apid;
        private Long expireTime;
        private String auid;
        private Integer code;
        private String region;
        private Integer attempts;
        private String ouidStatus;
        private String extra;
        private String source;
        private String signature;

        public Builder() {
        }

        /**
         * Each call creates a new instance from the builder's current state, so later setter calls
         * do not change instances already built.
         */
        public DeviceIdInfo build() {
            return new DeviceIdInfo(guid, ouid, duid, apid, expireTime, auid, code, region, attempts, ouidStatus, extra, source, signature);
        }

        public Builder setOuid(String ouid) {
            this.ouid = ouid;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder setApid(String apid) {
            this.apid = apid;
            return this;
        }

        public Builder setAuid(String auid) {
            this.auid = auid;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setOuidStatus(String ouidStatus) {
            this.ouidStatus = ouidStatus;
            return this;
        }

        public Builder setExpireTime(Long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder setDuid(String duid) {
            this.duid = duid;
            return this;
        }

        public Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder setAttempts(Integer attempts) {
            this.attempts = attempts;
            return this;
        }

        public Builder setCode(Integer code) {
            this.code = code;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }
    }
}
