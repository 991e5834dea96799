// Stand-in for the crypto SDK's configuration builder: the app, its app keys (app id -> key) and
// the scene settings, built into the configuration SessionManager.init takes.
package com.oplus.sdp.cryptoconfig.builder;

import android.app.Application;

import com.oplus.sdp.cryptoconfig.SessionConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionConfigBuilder {
    private final Application application;
    private Map<String, String> appKeys = Collections.emptyMap();
    private List<SessionConfig> sessionConfigs = Collections.emptyList();

    public SessionConfigBuilder(Application application) {
        this.application = application;
    }

    public SessionConfigBuilder setAppKeys(Map<String, String> appKeys) {
        this.appKeys = new HashMap<>(appKeys);
        return this;
    }

    public SessionConfigBuilder setSessionConfigs(List<SessionConfig> configs) {
        this.sessionConfigs = new ArrayList<>(configs);
        return this;
    }

    public CryptoConfig build() {
        return new CryptoConfig(application, appKeys, sessionConfigs);
    }

    /** The built configuration. */
    public static final class CryptoConfig {
        public final Application application;
        public final Map<String, String> appKeys;
        public final List<SessionConfig> sessionConfigs;

        CryptoConfig(Application application, Map<String, String> appKeys, List<SessionConfig> sessionConfigs) {
            this.application = application;
            this.appKeys = Collections.unmodifiableMap(appKeys);
            this.sessionConfigs = Collections.unmodifiableList(sessionConfigs);
        }
    }
}
