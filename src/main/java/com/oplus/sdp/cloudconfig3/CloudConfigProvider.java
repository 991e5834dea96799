package com.oplus.sdp.cloudconfig3;

import com.nearx.env.TestEnv;
import com.oplus.nearx.cloudconfig.CloudConfigCtrl;

/**
 * Singleton holding the cloud-config signature key and URL lookups.
 */
public final class CloudConfigProvider {

    public static final CloudConfigProvider INSTANCE = new CloudConfigProvider();

    private CloudConfigProvider() {
    }

    /**
     * In a debug env the key comes from TestEnv; otherwise from the setting (system property)
     * "owork.cloudconfig.signature_key", by default the fixed hex string below.
     */
    public String getSignatureKey(CloudConfigCtrl cloudConfigCtrl) {
        String str;
        if (cloudConfigCtrl.isDebugMode()) {
            str = TestEnv.cloudConfigSignatureKey();
        }
        else {
            str = System.getProperty("owork.cloudconfig.signature_key", "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da");
        }
        return str;
    }

    /**
     * The URL always comes from TestEnv, whatever state the controller is in.
     */
    public String getCloudConfigUrl() {
        String cloudConfigUrl = TestEnv.cloudConfigUrl();
        return cloudConfigUrl;
    }
}
