/*
 * Holds a config URL fixed at construction and hands it out as the ConfigSource URL; binding to a
 * CloudConfigCtrl has no effect.
 */
package com.oplus.sdp.cloudconfig2;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.sdp.config.ConfigSource;

public final class ConfigUrlSource implements ConfigSource {
    private final String configUrl;

    public ConfigUrlSource(String configUrl) {
        this.configUrl = configUrl;

    }

    @Override
    public String getConfigUrl() {
        return configUrl;
    }

    @Override
    public void bindCloudConfig(CloudConfigCtrl cloudConfig) {

    }
}
