/*
 * Immutable key made of a product id, the build fields from ApkBuildInfo with adg already turned
 * into a string, and the custom parameter map. Equality and hash cover all six fields, so two keys
 * match only when every string and the map contents are equal.
 */
package com.oplus.sdp.build;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class BuildKey {
    private final String adg;
    private final String buildNo;
    private final String channelId;
    private final Map<String, String> customParams;
    private final String productId;
    private final String region;

    /**
     * Every argument is checked for null before it is assigned, so a constructed key holds no null
     * field even though hashCode still allows for one.
     */
    public BuildKey(String productId, String channelId, String buildNo, String region, String adg, Map<String, String> customParams) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(channelId, "channelId");
        Intrinsics.checkParameterIsNotNull(buildNo, "buildNo");
        Intrinsics.checkParameterIsNotNull(region, "region");
        Intrinsics.checkParameterIsNotNull(adg, "adg");
        Intrinsics.checkParameterIsNotNull(customParams, "customParams");
        this.productId = productId;
        this.channelId = channelId;
        this.buildNo = buildNo;
        this.region = region;
        this.adg = adg;
        this.customParams = customParams;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BuildKey)) {
            return false;
        }
        BuildKey buildKey = (BuildKey) other;
        return Intrinsics.areEqual(this.productId, buildKey.productId) && Intrinsics.areEqual(this.channelId, buildKey.channelId) && Intrinsics.areEqual(this.buildNo, buildKey.buildNo) && Intrinsics.areEqual(this.region, buildKey.region) && Intrinsics.areEqual(this.adg, buildKey.adg) && Intrinsics.areEqual(this.customParams, buildKey.customParams);
    }

    @Override
    public int hashCode() {
        String productId = this.productId;
        String channelId = this.channelId;
        // A 31-multiplier chain over the same fields that equals compares, in the same order, so
        // equal keys get equal hashes.
        int hash = ((((productId != null ? productId.hashCode() : 0) * 31) + (channelId != null ? channelId.hashCode() : 0))) * 31;
        String buildNo = this.buildNo;
        int hash2 = (hash + (buildNo != null ? buildNo.hashCode() : 0)) * 31;
        String region = this.region;
        int hash3 = (hash2 + (region != null ? region.hashCode() : 0)) * 31;
        String adg = this.adg;
        int hash4 = (hash3 + (adg != null ? adg.hashCode() : 0)) * 31;
        Map<String, String> map = this.customParams;
        // The map's hash reflects its current entries, so changing the map after the key is stored
        // in a hash-based collection changes this value.
        return hash4 + (map != null ? map.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BuildKey(productId=" + this.productId + ", channelId=" + this.channelId + ", buildNo=" + this.buildNo + ", region=" + this.region + ", adg=" + this.adg + ", customParams=" + this.customParams + ")";
    }
}
