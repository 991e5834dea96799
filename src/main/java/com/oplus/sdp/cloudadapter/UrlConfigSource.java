/*
 * Supplies a fixed config URL, given at construction, to the configuration core.
 */
package com.oplus.sdp.cloudadapter;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.sdp.core.ConfigSource;
import kotlin.jvm.internal.Intrinsics;

public final class UrlConfigSource implements ConfigSource {
    private final String configUrl;

    public UrlConfigSource(String str) {
        Intrinsics.checkParameterIsNotNull(str, "configUrl");
        this.configUrl = str;
    }

    @Override // com.oplus.sdp.configapi.ConfigSource
    public String getConfigUrl() {
        return this.configUrl;
    }

    @Override // com.oplus.sdp.configapi.ConfigSource
    public void bindCloudConfig(CloudConfigCtrl cloudConfig) {
        Intrinsics.checkParameterIsNotNull(cloudConfig, "cloudConfig");
    }
}
