/*
 * Holds the channel id, build number, region, adg value and custom parameter map of an
 * installation package build, and turns them into a BuildKey for a given product id. The
 * convenience constructors call the mask constructor, which fills in defaults for the fields whose
 * bits are set and then runs the null-checked main constructor. equals and hashCode compare the
 * five constructor fields and leave tag out.
 */
package com.oplus.sdp.build;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安装包构建信息类
 *
 * @see BuildKey
 */
public final class ApkBuildInfo {
    private final String channelId;
    private final String buildNo;
    private final String region;
    private final int adg;
    private final Map<String, String> customParams;
    /**
     * The main constructor sets this to the empty string, and it is not part of equals, hashCode
     * or toString.
     */
    private String tag;

    public ApkBuildInfo(String channelId, String buildNo, String region, int adg, Map<String, String> customParams) {
        Intrinsics.checkParameterIsNotNull(channelId, "channelId");
        Intrinsics.checkParameterIsNotNull(buildNo, "buildNo");
        Intrinsics.checkParameterIsNotNull(region, "region");
        Intrinsics.checkParameterIsNotNull(customParams, "customParams");
        this.channelId = channelId;
        this.buildNo = buildNo;
        this.region = region;
        this.adg = adg;
        this.customParams = customParams;
        this.tag = "";
    }

    // Default-argument constructor: each set bit in mask selects the default value for that parameter
    public ApkBuildInfo(String channelId, String buildNo, String region, int adg, Map map, int mask, DefaultConstructorMarker marker) {
        // Bit values: 1 gives channelId "0", 2 gives buildNo "0", 4 gives region "", 8 gives adg 0
        // and 16 gives a new ConcurrentHashMap, so each defaulted instance gets its own map rather
        // than a shared one.
        this((mask & 1) != 0 ? "0" : channelId, (mask & 2) != 0 ? "0" : buildNo, (mask & 4) != 0 ? "" : region, (mask & 8) != 0 ? 0 : adg, (mask & 16) != 0 ? new ConcurrentHashMap() : map);
    }

    public ApkBuildInfo() {
        // 31 = 1+2+4+8+16 sets every bit, giving channelId "0", buildNo "0", region "", adg 0 and
        // an empty map.
        this(null, null, null, 0, null, 31, null);
    }

    public ApkBuildInfo(String channelId, String buildNo, String region) {
        // 24 = 8+16, so only adg (0) and customParams (a new map) take defaults, and the three
        // given strings still pass the null checks.
        this(channelId, buildNo, region, 0, null, 24, null);
    }

    public final BuildKey createBuildKey(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        // adg becomes a decimal string, e.g. 0 gives "0". The same map object is handed to the
        // key, so later changes to it show in the key too.
        return new BuildKey(productId, this.channelId, this.buildNo, this.region, String.valueOf(this.adg), this.customParams);
    }

    public final int getAdg() {
        return this.adg;
    }

    public final String getBuildNo() {
        return this.buildNo;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final Map<String, String> getCustomParams() {
        return this.customParams;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApkBuildInfo)) {
            return false;
        }
        ApkBuildInfo apkBuildInfo = (ApkBuildInfo) other;
        return Intrinsics.areEqual(this.channelId, apkBuildInfo.channelId) && Intrinsics.areEqual(this.buildNo, apkBuildInfo.buildNo) && Intrinsics.areEqual(this.region, apkBuildInfo.region) && this.adg == apkBuildInfo.adg && Intrinsics.areEqual(this.customParams, apkBuildInfo.customParams);
    }

    public final String getRegion() {
        return this.region;
    }

    @Override
    public int hashCode() {
        String channelId = this.channelId;
        String buildNo = this.buildNo;
        int hash = ((channelId != null ? channelId.hashCode() : 0) * 31) + (buildNo != null ? buildNo.hashCode() : 0);
        String region = this.region;
        int result = ((((hash * 31) + (region != null ? region.hashCode() : 0)) * 31) + Integer.hashCode(this.adg)) * 31;
        Map<String, String> map = this.customParams;
        return result + (map != null ? map.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ApkBuildInfo(channelId=" + this.channelId + ", buildNo=" + this.buildNo + ", region=" + this.region + ", adg=" + this.adg + ", customParams=" + this.customParams + ")";
    }
}
